/*
 * Builds a plain-text end-of-period sales summary from totals handed to the constructor, signs it,
 * and writes it to a file in a folder the user picks. export shows a directory chooser. fillLines
 * then rebuilds the shared lines list from scratch, and signer produces a signature over that
 * list's toString form. The file is written only after a signature is obtained, so a signing
 * failure becomes an IOException that is logged, with no file written and no success notice. The
 * lists given to the constructor are iterated without null checks.
 */
package com.telvozo.pos.sales;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.SignatureGenerator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;

public class ExportZFileHelper {

    private String fileName;

    private String typePeriode;

    /**
     * Reused across export calls; fillLines clears it first so a second export does not append to
     * the previous report.
     */
    private List<String> lines = new ArrayList<>();


    /**
     * Written unchanged as the first line of the report.
     */
    private String period_value;
    private List<PaymentLine> payments;
    private List<TaxeLine> taxes;
    private Integer numberOrders;
    private List<RankTypeOrder> dataTypeOrders;

    private int nb_tr;
    private int nb_cb;

    private double turnover;

    /**
     * Keeps references to the caller's lists, not copies, so changes the caller makes before
     * export appear in the report.
     */
    public ExportZFileHelper(double turnover, Integer numberOrders,
                             int nb_cb, int nb_tr,
                             List<PaymentLine> payments, List<TaxeLine> taxes,
                             List<RankTypeOrder> dataTypeOrders,
                             String period_value, String fileName){
        this.period_value = period_value;
        this.fileName = fileName;
        this.dataTypeOrders = dataTypeOrders;
        this.payments = payments;
        this.taxes = taxes;
        this.turnover = turnover;
        this.numberOrders = numberOrders;
        this.nb_tr = nb_tr;
        this.nb_cb = nb_cb;
    }

    public void export() {
        final JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("exporter z caisse");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        // Blocks until the dialog closes; cancel or an error returns something other than
        // APPROVE_OPTION, and nothing is written.
        int returnVal = fc.showOpenDialog(new JFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                File destinationFolder = fc.getSelectedFile();
                String path_file = destinationFolder.getAbsolutePath() + File.separator + fileName;
                File file = new File(path_file);
                fillLines();
                // append is false, so an existing file with the same name in that folder is
                // overwritten; ISO-8859-15 can encode the accented French labels.
                FileUtils.writeLines(file, "ISO-8859-15", lines, false);
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les données on été exporté avec succès !",
                        1500, NPosition.BOTTOM_RIGHT);

            } catch (IOException ex) {
                // Only logged; the user gets no notification when writing or signing fails.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Line order is period, turnover, order count, total VAT, VAT per rate, payment totals, the
     * two counts when positive, and revenue per order type. The signature is appended last.
     */
    private void fillLines() throws IOException {
        lines.clear();
        lines.add(period_value);
        lines.add("Chiffre d'affaire : " + NumericUtils.round(turnover));
        lines.add(numberOrders + " commandes");
        // Summed from unrounded values and rounded once, so the total can differ from the sum of
        // the rounded per-rate lines.
        double totalTaxes = 0;
        for (TaxeLine allTaxe : taxes) {
            totalTaxes += allTaxe.getTax();
        }
        lines.add("TVA à reverser: " + NumericUtils.round(totalTaxes));

        for (TaxeLine taxe : taxes) {
            lines.add("TVA " + taxe.getName() + " : " + NumericUtils.round(taxe.getTax()));
        }

        for (PaymentLine paymentLine : payments) {
            // Exact, case-sensitive match on "Avoir"; a null payment type throws
            // NullPointerException here.
            if(!paymentLine.getM_PaymentType().equals("Avoir")){
                lines.add(paymentLine.getM_PaymentType() + " : "
                        + NumericUtils.round(paymentLine.getM_PaymentValue()));
            }else{
                // A positive value is labelled as received, and zero or negative as paid out. For
                // example, 10.0 gives "Avoir Encaissé : …" while -5.0 and 0.0 give "Avoir Décaissé
                // : …", with the sign kept in the number.
                if(paymentLine.getM_PaymentValue()>0){
                    lines.add("Avoir Encaissé : "
                            + NumericUtils.round(paymentLine.getM_PaymentValue()));
                }else{
                    lines.add("Avoir Décaissé : "
                            + NumericUtils.round(paymentLine.getM_PaymentValue()));
                }
            }
        }
        // A count of zero or less is left out of the report.
        if(nb_tr>0){
            lines.add(nb_tr + " Tickets Resto");
        }
        if(nb_cb>0){
            lines.add(nb_cb + " CB");
        }

        for (RankTypeOrder type : dataTypeOrders) {
            lines.add(type.getName() + " : " + NumericUtils.round(type.getCa()));
        }

        // The signed text is the list's toString, a bracketed comma-separated form such as "[A,
        // B]", not the file content. It excludes the signature line added afterwards, so a
        // verifier must rebuild this exact form.
        String textToSign = lines.toString();
        String signature = signer(textToSign);
        if (signature == null) {
            throw new IOException("Z report not signed");
        }
        lines.add(signature);
    }

    /**
     * Returns null on null input or when signing throws; export then writes no file.
     */
    public static String signer(String ticketEmprinte) {
        System.out.println("+++++++++ ticketEmprinte  : "+ticketEmprinte);
        if (ticketEmprinte != null) {
            // Spaces become underscores before encryption, so texts differing only by space versus
            // underscore get the same signature.
            String result = ticketEmprinte.replace(' ', '_');
            try {
                // Any exception from obtaining the generator or from encrypting is caught and
                // logged, and the method falls through to return null.
                SignatureGenerator generator = SignatureGenerator.getGenerator();
                return generator.encrypt(result);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return null;
    }

}
