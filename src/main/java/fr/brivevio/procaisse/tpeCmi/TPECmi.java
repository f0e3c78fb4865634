/*
 * Drives a payment terminal through files. Each operation writes a request with a millisecond
 * timestamp and a DC1 string to ~/Cmi_transactions/transactions_Cmi.txt. It then polls every 3
 * seconds for a response file named after that timestamp, under month and day folders. The
 * response line is matched for DC2 and DC3 values: TransactionStatusChecker turns DC2 into a
 * success flag and message, and turns DC3 into tags that fill the result array. Payments and voids
 * fall back to a status query in Caisse mode when no answer arrives, and a successful status query
 * then requests a receipt duplicate.
 */
package fr.brivevio.procaisse.tpeCmi;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single shared instance comes from getInstance, and every operation reuses the same request
 * file, so a new call replaces the previous request.
 */
public class TPECmi {
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static TPECmi instance;
  /**
   * These operation names are written to the request's operation_type line and also serve as
   * switch labels and as the leading word of the response patterns.
   */
  private final String OPERATION_PAYMENT = "Payment";
  private final String OPERATION_CANCEL_PAYMENT = "Void";
  private final String OPERATION_TRANSACTION_STATUS = "TransactStatus";
  private final String OPERATION_TRANSACTION_RECEIPT_DUPLICATE = "TransactReceiptDuplicate";
  /**
   * Set only while SignOn runs its one retry, so that the retry cannot start another retry.
   */
  private boolean signOnRetrying;
  
  /**
   * Runs run.ps1 from ~/cmi_tpe through cmd and PowerShell. Blocks until the script closes its
   * standard output; its errors go straight to this process's error stream. Failures are only
   * printed, never thrown.
   */
  public void initCmi(){
         try {
            String scriptPath = System.getProperty("user.home")+File.separator+"cmi_tpe"+File.separator+"run.ps1";
            System.out.println("************** scriptPath: "+scriptPath); 
            // Construct the PowerShell command to run the script
            String command = "powershell.exe -ExecutionPolicy Bypass -File \"" + scriptPath + "\"";

            // Start the process using cmd.exe to execute the PowerShell command
            ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", command);
            processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
            System.out.println("****** After CMD Builder *********************");
            Process process = processBuilder.start();
            System.out.println("****** After process ********************* PID: "+process.pid());
            // Print the output and errors
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            System.out.println("Output:");
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }

            // Because the error stream is redirected with INHERIT, getErrorStream returns a stream
            // already at end of input, so this loop reads nothing.
            System.out.println("Errors:");
            while ((line = errorReader.readLine()) != null) {
                System.err.println(line);
            }

    } catch (Exception e) {
        e.printStackTrace();
    }

    }
  public static TPECmi getInstance() {
    if (instance == null)
      instance = new TPECmi(); 
    return instance;
  }
  
  private TPECmi() {}
  
  /**
   * Result slots are: 0 the success flag, 1 the status text, 2 the customer ticket text, 3 the
   * session id, 4 tag 000F, 5 tag 0029 and 6 the raw tag 005D. Slot 0 starts at false so callers
   * can test it even when no answer ever arrives.
   */
  public Object[] paymentTPECmi(TicketInfo ticket, String operation_type) {
    Object[] results = new Object[7];
    results[0] = false;
    results[1] = null;
    results[2] = null;
    results[3] = null;
    results[4] = null;
    results[5] = null;
    results[6] = null;
    double total_order = ticket.getTotal();
    Pattern pattern = null;
    boolean forPayment = false;
    // Decides whether a missing answer leads to a status query or to the connection error text.
    boolean isPos = AppLocal.modeCaisse.equals("Caisse");
    File file = new File(System.getProperty("user.home") + File.separator + "Cmi_transactions" + File.separator + "transactions_Cmi.txt");
    try {
      File parentDir = file.getParentFile();
      if (!parentDir.exists())
        parentDir.mkdirs(); 
      // Makes sure the folder and file exist; the writer further down replaces any earlier content
      // anyway.
      if (!file.exists()) {
        file.createNewFile();
      } else {
        try (FileWriter writer = new FileWriter(file, false)) {
          writer.write("");
        } 
      } 
      // The same millisecond value is written into the request and is looked for in the response
      // file name, which pairs this call with its answer.
      String timeStamp = String.valueOf((new Date()).getTime());
      String DC1 = "";
      String DcPattern = null;
      switch (operation_type) {
        case OPERATION_PAYMENT:
          DC1 = DCGenerator.generatePaymentDC1(total_order);
          DcPattern = "Payment\\s*-\\s*DC2\\s*:\\s*(\\S+)\\s*-\\s*DC3\\s*:\\s*(\\S+)";
          forPayment = true;
          break;
        case OPERATION_CANCEL_PAYMENT:
          // A void has no amount of its own and is built from the STAN values and last digits
          // stored on the ticket by the earlier payment.
          DC1 = DCGenerator.generateCancelDC1(ticket.getTag_erc_stan(), ticket.getEft_stan(), ticket.getLast_digit());
          DcPattern = "Void\\s*-\\s*DC2\\s*:\\s*(\\S+)\\s*-\\s*DC3\\s*:\\s*(\\S+)";
          forPayment = false;
          break;
      } 
      String session_id_ecr = AppLocal.CURRENT_SESSION_ID;
      // The request has five lines: Total Order, timestamp, operation_type, DC1 and session_id.
      // Voids carry the ticket total as well.
      try (FileWriter writer = new FileWriter(file)) {
        writer.write("Total Order:" + total_order + "\n");
        writer.write("timestamp:" + timeStamp + "\n");
        writer.write("operation_type: " + operation_type + "\n");
        writer.write("DC1:" + DC1 + "\n");
        writer.write("session_id: " + session_id_ecr + "\n");
      } 
      long startTime = System.currentTimeMillis();
      // With 60000 ms and 3000 ms between checks, the file is looked for about 20 times before
      // giving up.
      long timeout = 60000L;
      long checkInterval = 3000L;
      // Poll for the response log written for this request's timestamp
      while (System.currentTimeMillis() - startTime < timeout) {
        String userHome = System.getProperty("user.home");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM-yyyy");
        String monthFolder = monthFormat.format(new Date());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dayFolder = dayFormat.format(new Date());
        // The month and day folders come from the current date on every pass, not from the request
        // timestamp.
        File file_log = new File(userHome + File.separator + "Cmi_transactions" + File.separator + monthFolder + File.separator + dayFolder + File.separator + "transactions_Cmi_" + timeStamp + ".txt");
        if (file_log.exists()) {
          String content = new String(Files.readAllBytes(Paths.get(file_log.getPath())));
          String DC2 = "";
          String DC3 = "";
          pattern = Pattern.compile(DcPattern);
          Matcher matcher = pattern.matcher(content);
          // The pattern expects text like "Payment - DC2:AB12 - DC3:CD34", giving DC2 "AB12" and
          // DC3 "CD34". A file that exists but lacks this line is read again on the next pass.
          if (matcher.find()) {
            DC2 = matcher.group(1);
            DC3 = matcher.group(2);
            System.out.println("Extracted DC2 For " + operation_type + " : " + DC2);
            System.out.println("Extracted DC3 For " + operation_type + " : " + DC3);
            String dc2Code = TransactionStatusChecker.getStatusCodeDC2(DC2);
            HashMap<Boolean, String> payemnt_transaction_result = TransactionStatusChecker.getStatusValueFromDC2(dc2Code);
            // Slots 0 and 1 take the last entry iterated; an empty map leaves slot 0 false and
            // slot 1 null, which leads into the fallback below.
            for (Map.Entry<Boolean, String> entry : payemnt_transaction_result.entrySet()) {
              results[0] = entry.getKey();
              results[1] = entry.getValue();
            } 
            // The ticket text and tag values are filled only on success, so a refusal returns just
            // slots 0 and 1.
            if ((Boolean) results[0]) {
              String ticket_cmi = extractSecondTicket(content);
              results[2] = ticket_cmi;
              HashMap<String, String> eft_response = TransactionStatusChecker.parseTags(DC3);
              // An empty tag map leaves slots 3 to 6 null while slot 0 still reports success.
              if (!eft_response.isEmpty()) {
                String session_id = AppLocal.CURRENT_SESSION_ID;
                String ecr_stan = eft_response.get("000F");
                String eft_stan = eft_response.get("0029");
                String last4_digits = eft_response.get("005D");
                results[3] = session_id;
                results[4] = ecr_stan;
                results[5] = eft_stan;
                results[6] = last4_digits;
              } 
            } 
            // Leaving here skips the sleep, so a found answer returns without further delay.
            break;
          } 
        } 
        Thread.sleep(checkInterval);
      } 
      // Slot 1 is still null after a timeout or when the status map was empty.
      if (results[1] == null) {
        if (isPos) {
          // A void queries the status with the ticket's stored STANs and date-time. A payment uses
          // the current session values and passes no EFT STAN. The status result replaces this
          // call's result.
          if (operation_type.equals(OPERATION_CANCEL_PAYMENT))
            return doCmiTransactStatus(OPERATION_TRANSACTION_STATUS, forPayment, ticket.getTag_erc_stan(), ticket.getEft_stan(), ticket.getEcrDateTime()); 
          return doCmiTransactStatus(OPERATION_TRANSACTION_STATUS, forPayment, AppLocal.CURRENT_ECR_STAN, null, AppLocal.CURRENT_ECR_DATE_TIME);
        }  
        results[1] = "Erreur Connexion TPE ";
      }
    } catch (Exception ex) {
      new NotifyWindow(NotifyType.ERROR_NOTIFICATION, String.valueOf(ex.getMessage()), 1500, NPosition.BOTTOM_RIGHT);
      LogToFile.log("severe", ex.getMessage(), ex);
    } 
    return results;
  }
  
  public Object[] dopaymentTPECmi(TicketInfo ticket) {
    return paymentTPECmi(ticket, OPERATION_PAYMENT);
  }
  
  /**
   * Serves two operations: a transaction status query, and a receipt duplicate that is reached
   * through doTransactReceiptDuplicate. Both use the same request and polling scheme as
   * paymentTPECmi, with a shorter wait, and slot 2 is never set here.
   */
  public Object[] doCmiTransactStatus(String type_operation, boolean forPayment, String ecr_stan, String eft_stan, String erc_date_time) {
    Object[] results = new Object[7];
    results[0] = false;
    results[1] = null;
    results[2] = null;
    results[3] = null;
    results[4] = null;
    results[5] = null;
    results[6] = null;
    Pattern pattern = null;
    File file = new File(System.getProperty("user.home") + File.separator + "Cmi_transactions" + File.separator + "transactions_Cmi.txt");
    try {
      File parentDir = file.getParentFile();
      if (!parentDir.exists())
        parentDir.mkdirs(); 
      if (!file.exists()) {
        file.createNewFile();
      } else {
        try (FileWriter writer = new FileWriter(file, false)) {
          writer.write("");
        } 
      } 
      String timeStamp = String.valueOf((new Date()).getTime());
      String DcPattern = null;
      String DC1 = "";
      switch (type_operation) {
        case OPERATION_TRANSACTION_STATUS:
          DC1 = DCGenerator.generateTransactStatusDC1(ecr_stan, erc_date_time);
          DcPattern = "TransactStatus\\s*-\\s*DC2\\s*:\\s*(\\S+)\\s*-\\s*DC3\\s*:\\s*(\\S+)";
          break;
        case OPERATION_TRANSACTION_RECEIPT_DUPLICATE:
          DC1 = DCGenerator.generateTransactReceiptDuplicateDC1(ecr_stan, erc_date_time);
          // A duplicate's answer is reported under the original operation's name, so forPayment
          // chooses between the Payment and the Void pattern.
          DcPattern = forPayment ? "Payment\\s*-\\s*DC2\\s*:\\s*(\\S+)\\s*-\\s*DC3\\s*:\\s*(\\S+)" : "Void\\s*-\\s*DC2\\s*:\\s*(\\S+)\\s*-\\s*DC3\\s*:\\s*(\\S+)";
          break;
      } 
      String session_id_ecr = AppLocal.CURRENT_SESSION_ID;
      try (FileWriter writer = new FileWriter(file)) {
        // Status and duplicate requests carry no amount, so a zero total is written.
        writer.write("Total Order:0.0\n");
        writer.write("timestamp:" + timeStamp + "\n");
        writer.write("operation_type: " + type_operation + "\n");
        writer.write("DC1:" + DC1 + "\n");
        writer.write("session_id: " + session_id_ecr + "\n");
      } 
      long startTime = System.currentTimeMillis();
      // 40000 ms at 3000 ms intervals gives about 14 checks.
      long timeout = 40000L;
      long checkInterval = 3000L;
      while (System.currentTimeMillis() - startTime < timeout) {
        String userHome = System.getProperty("user.home");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM-yyyy");
        String monthFolder = monthFormat.format(new Date());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dayFolder = dayFormat.format(new Date());
        File file_log = new File(userHome + File.separator + "Cmi_transactions" + File.separator + monthFolder + File.separator + dayFolder + File.separator + "transactions_Cmi_" + timeStamp + ".txt");
        if (file_log.exists()) {
          String content = new String(Files.readAllBytes(Paths.get(file_log.getPath())));
          String DC2 = "";
          String DC3 = "";
          pattern = Pattern.compile(DcPattern);
          Matcher matcher = pattern.matcher(content);
          if (matcher.find()) {
            DC2 = matcher.group(1);
            DC3 = matcher.group(2);
            System.out.println("Extracted DC2 For " + type_operation + " : " + DC2);
            System.out.println("Extracted DC3 For " + type_operation + " : " + DC3);
            String dc2Code = TransactionStatusChecker.getStatusCodeDC2(DC2);
            HashMap<Boolean, String> payemnt_transaction_result = TransactionStatusChecker.getStatusValueFromDC2(dc2Code);
            for (Map.Entry<Boolean, String> entry : payemnt_transaction_result.entrySet()) {
              results[0] = entry.getKey();
              results[1] = entry.getValue();
            } 
            if ((Boolean) results[0]) {
              HashMap<String, String> eft_response = TransactionStatusChecker.parseTags(DC3);
              if (!eft_response.isEmpty()) {
                ecr_stan = eft_response.get("000F");
                eft_stan = eft_response.get("0029");
                // Unlike the payment path, tag 005D is cut down with getLastFourChars here; a
                // missing tag stays null.
                String last4_digits = !(eft_response.get("005D") == null) ? DCGenerator.getLastFourChars(eft_response.get("005D")) : eft_response.get("005D");
                results[3] = AppLocal.CURRENT_SESSION_ID;
                results[4] = ecr_stan;
                results[5] = eft_stan;
                results[6] = last4_digits;
                // After a successful status query, a duplicate is requested using the STANs from
                // this answer and the caller's date-time. Its returned array is dropped, and the
                // duplicate itself does not chain again because its operation type fails this
                // test.
                if (!type_operation.equals(OPERATION_TRANSACTION_RECEIPT_DUPLICATE))
                  doTransactReceiptDuplicate(eft_stan, ecr_stan, erc_date_time, forPayment);
              } 
            } 
            break;
          } 
        } 
        Thread.sleep(checkInterval);
      } 
      // With no answer, the connection error text is returned even though slot 0 stays false.
      if (results[1] == null)
        results[1] = "Erreur Connexion TPE "; 
    } catch (Exception ex) {
      new NotifyWindow(NotifyType.ERROR_NOTIFICATION, String.valueOf(ex.getMessage()), 1500, NPosition.BOTTOM_RIGHT);
      LogToFile.log("severe", ex.getMessage(), ex);
    } 
    return results;
  }
  
  /**
   * The parameters arrive as EFT then ECR STAN and are passed on in doCmiTransactStatus's
   * ECR-first order.
   */
  public Object[] doTransactReceiptDuplicate(String eft_stan, String ecr_stan, String EcrDateTime, boolean forPayment) {
    System.out.println("++++++++++forPayment : " + forPayment);
    return doCmiTransactStatus(OPERATION_TRANSACTION_RECEIPT_DUPLICATE, forPayment, ecr_stan, eft_stan, EcrDateTime);
  }
  
  public Object[] doCancelCurrentPayment(TicketInfo ticketInfo) {
    return paymentTPECmi(ticketInfo, OPERATION_CANCEL_PAYMENT);
  }
  
  /**
   * Returns the lines after the second "Ticket :" marker, skipping the line right after it. It
   * stops after a line containing "COPIE CLIENT" or at a third marker. For the lines "Ticket :",
   * "a", "Ticket :", "hdr", "x", "COPIE CLIENT", "y" the result is "x\nCOPIE CLIENT". Content with
   * fewer than two markers gives an empty string.
   */
  public String extractSecondTicket(String content) {
    StringBuilder ticketBuilder = new StringBuilder();
    Scanner contentScanner = new Scanner(content);
    int ticketCount = 0;
    boolean capturing = false;
    boolean skipFirstLine = true;
    while (contentScanner.hasNextLine()) {
      String line = contentScanner.nextLine();
      if (line.startsWith("Ticket :")) {
        ticketCount++;
        // Lines under the first marker are never captured because capturing turns on only here.
        if (ticketCount == 2) {
          capturing = true;
          skipFirstLine = true;
          continue;
        } 
        if (ticketCount > 2)
          break; 
        continue;
      } 
      if (!capturing)
        continue; 
      if (skipFirstLine) {
        skipFirstLine = false;
        continue;
      } 
      ticketBuilder.append(line).append("\n");
      // The line holding "COPIE CLIENT" is kept, and the text ends with it.
      if (line.contains("COPIE CLIENT"))
        break; 
    } 
    contentScanner.close();
    return ticketBuilder.toString().trim();
  }
  
  /**
   * Reports its outcome only through notifications: success text, refusal text, the connection
   * error, or an exception message.
   */
  public void SignOn() {
    Object[] results = new Object[2];
    results[0] = false;
    results[1] = null;
    Pattern pattern = null;
    String operation_type = "SignOn";
    File file = new File(System.getProperty("user.home") + File.separator + "Cmi_transactions" + File.separator + "transactions_Cmi.txt");
    try {
      File parentDir = file.getParentFile();
      if (!parentDir.exists())
        parentDir.mkdirs(); 
      if (!file.exists()) {
        file.createNewFile();
      } else {
        try (FileWriter writer = new FileWriter(file, false)) {
          writer.write("");
        } 
      } 
      String timeStamp = String.valueOf((new Date()).getTime());
      String DC1 = DCGenerator.generateSignOnDC1();
      String DcPattern = "SignOn\\s*-\\s*DC2\\s*:\\s*(\\S+)\\s*-\\s*DC3\\s*:\\s*(\\S+)";
      try (FileWriter writer = new FileWriter(file)) {
        // Unlike the other requests, a sign-on writes no total and no session_id line.
        writer.write("timestamp:" + timeStamp + "\n");
        writer.write("operation_type: " + operation_type + "\n");
        writer.write("DC1:" + DC1 + "\n");
      } 
      long startTime = System.currentTimeMillis();
      long timeout = 60000L;
      long checkInterval = 3000L;
      while (System.currentTimeMillis() - startTime < timeout) {
        String userHome = System.getProperty("user.home");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM-yyyy");
        String monthFolder = monthFormat.format(new Date());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dayFolder = dayFormat.format(new Date());
        File file_log = new File(userHome + File.separator + "Cmi_transactions" + File.separator + monthFolder + File.separator + dayFolder + File.separator + "transactions_Cmi_" + timeStamp + ".txt");
        if (file_log.exists()) {
          String content = new String(Files.readAllBytes(Paths.get(file_log.getPath())));
          String DC2 = "";
          String DC3 = "";
          pattern = Pattern.compile(DcPattern);
          Matcher matcher = pattern.matcher(content);
          if (matcher.find()) {
            DC2 = matcher.group(1);
            DC3 = matcher.group(2);
            System.out.println("Extracted DC2 For " + operation_type + " : " + DC2);
            System.out.println("Extracted DC3 For " + operation_type + " : " + DC3);
            String dc2Code = TransactionStatusChecker.getStatusCodeDC2(DC2);
            HashMap<Boolean, String> SignOn_result = TransactionStatusChecker.getStatusValueFromDC2(dc2Code);
            for (Map.Entry<Boolean, String> entry : SignOn_result.entrySet()) {
              results[0] = entry.getKey();
              results[1] = entry.getValue();
            } 
            // A refused sign-on starts one new sign-on, with its own file and timeout, before this
            // call notifies. A refused retry is not retried again, and the outer call then shows
            // its own refusal text.
            if (!(Boolean) results[0] && !signOnRetrying) {
               signOnRetrying = true;
               this.SignOn();
               signOnRetrying = false;
            }
            break;
          } 
        } 
        Thread.sleep(checkInterval);
      } 
      // The outer call keeps its own results and is not updated by the retry, so after a retry it
      // shows its own refusal whatever the retry reported.
      if (results[1] != null && (Boolean) results[0]) {
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, String.valueOf(results[1]), 1500, NPosition.BOTTOM_RIGHT);
        return;
      } 
      if (results[1] != null) {
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, String.valueOf(results[1]), 1500, NPosition.BOTTOM_RIGHT);
        return;
      } 
      // Reached only when no matching answer arrived within the 60 second wait.
      results[1] = "Erreur Connexion TPE ";
      new NotifyWindow(NotifyType.ERROR_NOTIFICATION, String.valueOf(results[1]), 1500, NPosition.BOTTOM_RIGHT);
    } catch (Exception ex) {
      new NotifyWindow(NotifyType.ERROR_NOTIFICATION, String.valueOf(ex.getMessage()), 1500, NPosition.BOTTOM_RIGHT);
      LogToFile.log("severe", ex.getMessage(), ex);
    } 
  }
}
