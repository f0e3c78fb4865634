// Stand-in for the CMI card terminal bridge (run.ps1 and the terminal): answers TPECmi's request file.
// Run: java stubs/CmiTerminalStandIn.java [home]   (home defaults to user.home; watches home/Cmi_transactions)
// A terminal that is not ready refuses sign-on: so does this one while home/Cmi_transactions/sign_on_refused exists.

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class CmiTerminalStandIn {

    // Response codes (tag 0027 of DC2), as TransactionStatusChecker reads them.
    static final String APPROVED = "000";
    static final String INVALID_AMOUNT = "110";
    static final String ORIGINAL_NOT_FOUND = "914";
    static final String INVALID_TRANSACTION = "902";

    /** An approved transaction; operation is "Payment", or "Void" once voided. */
    record Transaction(String operation, String ecrStan, String eftStan, String card, long cents) {}

    static final Map<String, Transaction> byEcrStan = new HashMap<>();
    static final Random random = new Random();
    static int lastEftStan;

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 0 ? args[0] : System.getProperty("user.home"), "Cmi_transactions");
        Path requestFile = folder.resolve("transactions_Cmi.txt");
        System.out.println("CMI terminal stand-in watching " + requestFile);
        String lastTimestamp = null;
        while (true) {
            Map<String, String> request = readRequest(requestFile);
            String timestamp = request.get("timestamp");
            if (timestamp != null && request.containsKey("DC1") && !timestamp.equals(lastTimestamp)) {
                lastTimestamp = timestamp;
                try {
                    answer(folder, timestamp, request);
                } catch (Exception e) {
                    System.out.println("Request " + timestamp + " not answered: " + e);
                }
            }
            Thread.sleep(200);
        }
    }

    /** The complete "key:value" lines of the request file. */
    static Map<String, String> readRequest(Path file) throws Exception {
        Map<String, String> request = new HashMap<>();
        if (!Files.exists(file)) {
            return request;
        }
        String content = Files.readString(file, StandardCharsets.UTF_8);
        content = content.substring(0, content.lastIndexOf('\n') + 1);
        for (String line : content.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return request;
    }

    static void answer(Path folder, String timestamp, Map<String, String> request) throws Exception {
        String operation = request.getOrDefault("operation_type", "");
        Map<String, String> dc1 = parseTags(request.get("DC1"));
        String ecrStan = dc1.get("000F");
        Transaction original = ecrStan == null ? null : byEcrStan.get(ecrStan);
        Transaction done = null;
        String answeredAs = operation;
        String code;
        switch (operation) {
            case "SignOn" -> code = Files.exists(folder.resolve("sign_on_refused")) ? INVALID_TRANSACTION : APPROVED;
            case "Payment" -> {
                long cents = Long.parseLong(dc1.getOrDefault("000C", "0"));
                if (cents <= 0) {
                    code = INVALID_AMOUNT;
                } else {
                    done = new Transaction("Payment", ecrStan, String.format("%06d", ++lastEftStan),
                            String.format("************%04d", random.nextInt(10000)), cents);
                    code = APPROVED;
                }
            }
            case "Void" -> {
                if (original == null || !original.operation().equals("Payment")
                        || !original.eftStan().equals(dc1.get("0029"))) {
                    code = ORIGINAL_NOT_FOUND;
                } else {
                    done = new Transaction("Void", original.ecrStan(), original.eftStan(), original.card(), original.cents());
                    code = APPROVED;
                }
            }
            case "TransactStatus", "TransactReceiptDuplicate" -> {
                code = original == null ? ORIGINAL_NOT_FOUND : APPROVED;
                if (original != null && operation.equals("TransactReceiptDuplicate")) {
                    answeredAs = original.operation();
                }
            }
            default -> code = INVALID_TRANSACTION;
        }
        if (done != null) {
            byEcrStan.put(done.ecrStan(), done);
        }
        Transaction shown = done != null ? done : original;
        StringBuilder log = new StringBuilder();
        if (code.equals(APPROVED) && shown != null && !operation.equals("TransactStatus")) {
            boolean duplicate = operation.equals("TransactReceiptDuplicate");
            log.append(receipt(shown, "COPIE COMMERCANT", duplicate)).append(receipt(shown, "COPIE CLIENT", duplicate));
        }
        String dc3 = "";
        if (shown != null) {
            dc3 = tag("000F", shown.ecrStan()) + tag("0029", shown.eftStan()) + tag("005D", shown.card());
        } else if (ecrStan != null) {
            dc3 = tag("000F", ecrStan);
        }
        log.append(answeredAs).append(" - DC2 : ").append(tag("A030", tag("0027", code)))
                .append(" - DC3 : ").append(tag("A031", dc3)).append("\n");

        LocalDateTime now = LocalDateTime.now();
        Path dayFolder = folder.resolve(now.format(DateTimeFormatter.ofPattern("MM-yyyy")))
                .resolve(now.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        Files.createDirectories(dayFolder);
        Path tmp = dayFolder.resolve("answer_" + timestamp + ".tmp");
        Files.writeString(tmp, log, StandardCharsets.UTF_8);
        Files.move(tmp, dayFolder.resolve("transactions_Cmi_" + timestamp + ".txt"), StandardCopyOption.ATOMIC_MOVE);
        System.out.println(operation + " " + ecrStan + " -> " + answeredAs + " " + code);
    }

    static String receipt(Transaction t, String copy, boolean duplicate) {
        return "Ticket :\n"
                + "----------------------------------------\n"
                + "CMI - TERMINAL DE PAIEMENT\n"
                + (t.operation().equals("Void") ? "ANNULATION" : "PAIEMENT") + (duplicate ? " - DUPLICATA" : "") + "\n"
                + "Date : " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")) + "\n"
                + "Carte : " + t.card() + "\n"
                + "STAN ECR : " + t.ecrStan() + "\n"
                + "STAN EFT : " + t.eftStan() + "\n"
                + "Montant : " + String.format(Locale.ROOT, "%d.%02d MAD", t.cents() / 100, t.cents() % 100) + "\n"
                + copy + "\n";
    }

    /** A tag, its value's length in 4 digits, then the value (for a block tag the value is the tags inside). */
    static String tag(String tag, String value) {
        return tag + String.format("%04d", value.length()) + value;
    }

    /** Every tag to its value; the tags inside a block ("A...") are read too. */
    static Map<String, String> parseTags(String data) {
        Map<String, String> tags = new HashMap<>();
        int i = 0;
        while (data != null && i + 8 <= data.length()) {
            String tag = data.substring(i, i + 4);
            int length = Integer.parseInt(data.substring(i + 4, i + 8));
            tags.put(tag, data.substring(i + 8, Math.min(data.length(), i + 8 + length)));
            i += tag.startsWith("A") ? 8 : 8 + length;
        }
        return tags;
    }
}
