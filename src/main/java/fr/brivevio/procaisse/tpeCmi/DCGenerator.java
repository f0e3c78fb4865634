/*
 * Builds the DC1 request strings for a card payment terminal: payment, cancellation, transaction
 * status, receipt duplicate and sign-on. Every field is a four-character tag, the value's length
 * as four decimal digits, then the value, so each field takes its length plus 8 characters; group
 * tags are followed by the four-digit total length of the fields they hold. Every builder except
 * sign-on first takes a new session id, derived from the last CMI order, and stores it in
 * AppLocal.CURRENT_SESSION_ID. On any exception a builder logs it and returns whatever it had
 * appended, possibly an empty string.
 */
package fr.brivevio.procaisse.tpeCmi;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DCGenerator {
    
    /**
     * Always yields 12 characters, so the date-time field built from it has length 0012.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyMMddHHmmss");
    
    private static final AtomicInteger counter = new AtomicInteger(0);
    /**
     * Holds every STAN handed out in this process; it only grows and is not persisted, so
     * uniqueness holds only within one run of the program.
     */
    private static final Set<Integer> generatedNumbers = new HashSet<>();
    private static final Random random = new Random();
    
    /**
     * Builds a payment request: group A005 wraps group A006 with six standard fields and group
     * A007, which in turn wraps group A008 with the STAN and date-time. Sizes are computed first
     * because each group's length is written before its content.
     */
    public static String generatePaymentDC1(double total) {
            StringBuilder sb = new StringBuilder();
            try {
                String amount = convertEuroToCentimesInBase6(total);
                String session_id = SetSessionId();   
                String erc_stan = generateUniqueECRSTAN(); 
                String erc_date_time = LocalDateTime.now().format(formatter);
                
                // The STAN and date-time go into AppLocal static fields, replaced by every payment
                // request.
                AppLocal.CURRENT_ECR_STAN = erc_stan;
                AppLocal.CURRENT_ECR_DATE_TIME = erc_date_time;
                
                System.out.println("+++++erc_stan  Payment :" + erc_stan);
                System.out.println("+++++erc_date_time Payment :" + erc_date_time);
                
                AppLocal.CURRENT_SESSION_ID = session_id;
                
                // With a 6-digit STAN (14) and the 12-character date-time (20), A008 holds 34
                // characters.
                int size_additional_data = calculateBase4SizeSegment("000F", erc_stan) + calculateBase4SizeSegment("0010", erc_date_time);                                               
                String additional_data_converted = String.format("%04d", size_additional_data); 
                
                // A007 holds A008's tag and length (8) plus A008's content, e.g. 34 + 8 = 42.
                int size_extra_data = Integer.parseInt(additional_data_converted) + 8;
                String extra_data = String.format("%04d", size_extra_data);
                
                // For an amount below 10000.00 (6 digits) and a 4-digit session id: 14 + 12 + 11 +
                // 9 + 9 + 12 = 67.
                int size_std_data = calculateBase4SizeSegment("000C", amount) + calculateBase4SizeSegment("0036", 
                        "4145") + calculateBase4SizeSegment("000D", "504") +
                        calculateBase4SizeSegment("000E", "0") + calculateBase4SizeSegment("0032", "1") + 
                        calculateBase4SizeSegment("002A", session_id);                
                String std_data_converted = String.format("%04d", size_std_data);
                                                                
                // The 16 covers the tag and length of A006 and of A007, both inside A005; with the
                // numbers above, 42 + 67 + 16 = 125, written "0125".
                int size_data = Integer.parseInt(extra_data) + Integer.parseInt(std_data_converted) + 16;
                String size_data_converted = String.format("%04d", size_data);
                
                // Construction du DC1
                sb.append("A005");                
                sb.append(size_data_converted); 
                sb.append("A006");                
                sb.append(std_data_converted);
                
                // Fields are written in a different order than they were summed; only the total
                // matters for the group header.
                sb.append("0036");
                sb.append(calculateBase4Size("4145"));
                sb.append("4145");
                
                sb.append("000C");
                sb.append(calculateBase4Size(amount));
                sb.append(amount);
                
                sb.append("000D");
                sb.append(calculateBase4Size("504"));
                sb.append("504");
                
                sb.append("000E");
                sb.append(calculateBase4Size("0"));
                sb.append("0");
                
                sb.append("0032");
                sb.append(calculateBase4Size("1"));
                sb.append("1");
                
                sb.append("002A");
                sb.append(calculateBase4Size(session_id));
                sb.append(session_id);  
                
                sb.append("A007");
                sb.append(extra_data);
                
                sb.append("A008");
                sb.append(additional_data_converted);
                
                sb.append("000F");
                sb.append(calculateBase4Size(erc_stan));
                sb.append(erc_stan); 
                
                sb.append("0010");
                sb.append(calculateBase4Size(erc_date_time));
                sb.append(erc_date_time);
                
            } catch (Exception ex) {    
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            
            return sb.toString();    
    }
    
 /**
  * Builds a cancellation request: A016 wraps A017 (an operation field, the terminal STAN, a "1"
  * field and the session id) and A018 (the ECR STAN, a "5" field and last_digit).
  */
 public static String generateCancelDC1(String erc_stan, String eft_stan, String last_digit) {
        System.out.println("++++++++++  generateCancelDC1 erc_stan :" + erc_stan);
        System.out.println("++++++++++ generateCancelDC1 eft_stan :" + eft_stan);
        System.out.println("++++++++++ generateCancelDC1 erc_stan :" + last_digit);
        StringBuilder sb = new StringBuilder();
        
        try {             
            String session_id = SetSessionId();            
            AppLocal.CURRENT_SESSION_ID = session_id;
            
            // A null or empty terminal STAN is sent as "0", with length 0001.
            eft_stan = (eft_stan != null && !eft_stan.isEmpty()) ? eft_stan : "0";
            // E.g. eft_stan "000123" and a 4-digit session id: 9 + 14 + 9 + 12 = 44.
            int size_requested_data = calculateBase4SizeSegment("006E", "2") +
                    calculateBase4SizeSegment("0029", eft_stan)+ 
                    calculateBase4SizeSegment("0032", "1") + calculateBase4SizeSegment("002A", session_id); 
            String size_requested_data_converted = String.format("%04d", size_requested_data); 
            
            // E.g. a 6-digit ECR STAN and a 4-character last_digit: 14 + 9 + 12 = 35.
            int size_additional_data = calculateBase4SizeSegment("000F", erc_stan) +
                    calculateBase4SizeSegment("0028", "5")+calculateBase4SizeSegment("005D", last_digit); 
            String size_additional_data_converted = String.format("%04d", size_additional_data); 
                       
            // The 16 covers the headers of A017 and A018, so the example gives 44 + 35 + 16 = 95.
            int size_data = Integer.parseInt(size_requested_data_converted) + 
                     Integer.parseInt(size_additional_data_converted) + 16;
            
            String size_data_converted = String.format("%04d", size_data);                     
            // Construction du DC1
            sb.append("A016");                
            sb.append(size_data_converted); 
            sb.append("A017");                
            sb.append(size_requested_data_converted);
            
            sb.append("006E");
            sb.append(calculateBase4Size("2"));
            sb.append("2");            
            
            sb.append("0029");
            sb.append(calculateBase4Size(eft_stan));
            sb.append(eft_stan);
            
            sb.append("0032");
            sb.append(calculateBase4Size("1"));
            sb.append("1");
           
            sb.append("002A");
            sb.append(calculateBase4Size(session_id));
            sb.append(session_id);
                       
            sb.append("A018");
            sb.append(size_additional_data_converted);            
            
            sb.append("000F");
            sb.append(calculateBase4Size(erc_stan));
            sb.append(erc_stan);

            sb.append("0028");
            sb.append(calculateBase4Size("5"));
            sb.append("5");

            sb.append("005D");
            sb.append(calculateBase4Size(last_digit));
            sb.append(last_digit);                       
            
            System.out.println("+++++++++++ Cancel DC1 :"+sb.toString());
            
        } catch (Exception ex) {            
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return sb.toString();
    }
 
 /**
  * erc_date_time is the ECR date-time of the transaction asked about, as its payment sent it.
  */
 public static String generateTransactStatusDC1(String ecr_stan, String erc_date_time) {
     System.out.println("++++++++++erc_stan generateTransactStatus:"+ecr_stan);
        StringBuilder sb = new StringBuilder();
        try {   
            String session_id = SetSessionId();  
            
            AppLocal.CURRENT_SESSION_ID = session_id;
            
            // A single group A024 holds all five fields; with a 6-digit STAN, a 12-character
            // date-time and a 4-digit session id its length is 9 + 14 + 12 + 20 + 9 = 64.
            int size_requested_data = calculateBase4SizeSegment("006E", "2") + 
                    calculateBase4SizeSegment("000F", ecr_stan) + 
                    calculateBase4SizeSegment("002A", session_id) +
                    calculateBase4SizeSegment("0010", erc_date_time) + calculateBase4SizeSegment("0032", "1");                                         
                    
            String size_requested_data_converted = String.format("%04d", size_requested_data);                               
                                                
            // Construction du DC1
            sb.append("A024");                
            sb.append(size_requested_data_converted);
            
            sb.append("006E");
            sb.append(calculateBase4Size("2"));
            sb.append("2");
            
            sb.append("000F");
            sb.append( calculateBase4Size(ecr_stan));
            sb.append(ecr_stan);
            
            sb.append("0010");
            sb.append(calculateBase4Size(erc_date_time));
            sb.append(erc_date_time);            
            
            sb.append("0032");
            sb.append(calculateBase4Size("1"));
            sb.append("1");
           
            sb.append("002A");
            sb.append(calculateBase4Size(session_id));
            sb.append(session_id);     
            
            System.out.println("+++++++++++ TransactStatus DC1 :"+sb.toString());
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return sb.toString();
    } 
 
 /**
  * Builds the same five fields as generateTransactStatusDC1, in the same order, but under group
  * tag A023.
  */
 public static String generateTransactReceiptDuplicateDC1(String erc_stan, String erc_date_time) {
        StringBuilder sb = new StringBuilder();
        try {   
            String session_id = SetSessionId();  
            
            AppLocal.CURRENT_SESSION_ID = session_id;
             
            int size_requested_data = calculateBase4SizeSegment("006E", "2") + 
                    calculateBase4SizeSegment("000F", erc_stan) + 
                    calculateBase4SizeSegment("0010", erc_date_time) + calculateBase4SizeSegment("0032", "1") + 
                    calculateBase4SizeSegment("002A", session_id);                                        
                    
            String size_requested_data_converted = String.format("%04d", size_requested_data);                               
                                                
            // Construction du DC1
            sb.append("A023");                
            sb.append(size_requested_data_converted);
            
            sb.append("006E");
            sb.append(calculateBase4Size("2"));
            sb.append("2");
            
            sb.append("000F");
            sb.append(calculateBase4Size(erc_stan));
            sb.append(erc_stan);
            
            sb.append("0010");
            sb.append(calculateBase4Size(erc_date_time));
            sb.append(erc_date_time);
            
            sb.append("0032");
            sb.append(calculateBase4Size("1"));
            sb.append("1"); 
            
            sb.append("002A");
            sb.append(calculateBase4Size(session_id));
            sb.append(session_id);            
            
            System.out.println("+++++++++++ TransactReceiptDuplicate DC1 :"+sb.toString());
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return sb.toString();
    } 
 
    /**
     * Builds the sign-on request from fixed values only, so it needs no session id and always
     * produces the same string; its groups A000 and A001 follow each other rather than one
     * wrapping the other.
     */
    public static String generateSignOnDC1() {
        StringBuilder sb = new StringBuilder();
        try {
            // Three 2-character values (10 each) and one 4-character value (12) give 42, written
            // "0042".
            int size_requested_data = calculateBase4SizeSegment("0001", "01") + calculateBase4SizeSegment("0002", "01") + calculateBase4SizeSegment("0003", "01")
                    + calculateBase4SizeSegment("0004", "1234");
            String size_requested_data_converted = String.format("%04d", size_requested_data);
                
            // 10 + 12 + 10 = 32, written "0032".
            int sizeTimeOut = calculateBase4SizeSegment("0006", "60") + calculateBase4SizeSegment("0035", "0180") + calculateBase4SizeSegment("0007", "20");
            String size_timeOut_converted = String.format("%04d", sizeTimeOut);

            sb.append("A000");
            sb.append(size_requested_data_converted);
            
            sb.append("0001");
            sb.append(calculateBase4Size("01"));
            sb.append("01");

            sb.append("0002");
            sb.append(calculateBase4Size("01"));
            sb.append("01");

            sb.append("0003");
            sb.append( calculateBase4Size("01"));
            sb.append("01");           
            
            sb.append("0004");
            sb.append( calculateBase4Size("1234"));
            sb.append("1234");            
            
            sb.append("A001");
            sb.append(size_timeOut_converted);
            
            sb.append("0006");
            sb.append(calculateBase4Size("60"));
            sb.append("60");
          
            sb.append("0035");
            sb.append(calculateBase4Size("0180"));
            sb.append("0180");

            sb.append("0007");
            sb.append( calculateBase4Size("20"));
            sb.append("20");             
            
            System.out.println("+++++++++++ SignOn DC1 :"+sb.toString());
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return sb.toString();
    }

    public String generateDC2(String type_operation) {
        return null;
    }

    public String generateDC3(String type_operation) {
        return type_operation;
    }
    
    /**
     * Rounds to whole cents and left-pads with zeros to at least six digits, e.g. 12.5 gives 1250
     * and "001250"; from 10000.00 upward the string grows past six digits, and the length fields
     * follow because they are measured from the string.
     */
    public static String convertEuroToCentimesInBase6(double euros) {
        int cents = (int) Math.round(euros * 100);
        return String.format("%06d", cents);
    }
    
    /**
     * Each character becomes "0x" plus two upper-case hex digits of its code, e.g. "12" gives
     * "0x310x32"; both branches produce the same output.
     */
    public static String encodeTagValue(String value, boolean isNumeric) {
        StringBuilder encoded = new StringBuilder();
    
        // Convertir chaque caractère en hexadécimal
        if (isNumeric) {
            // Si numérique, convertir chaque chiffre en hexadécimal sur 2 caractères
            for (char digit : value.toCharArray()) {
                encoded.append(String.format("0x%02X", (int) digit));
            }
        } else {
            // Si alphanumérique, convertir chaque caractère en hexadécimal sur 2 chiffres
            for (char ch : value.toCharArray()) {
                encoded.append(String.format("0x%02X", (int) ch));
            }
        }
    
        return encoded.toString();
    }   
    
    /**
     * Takes the session id of the last CMI order and returns the next one, or "0001" when there is
     * no such order or it has no session id; a DAO failure propagates as BasicException.
     */
    public static String SetSessionId() throws BasicException {
        TicketInfo last_ticket = AppLocal.dlSales.getLastCmiOrder();

        System.out.println("++++++++ last_ticket :" + last_ticket);

        String lastSessionId = (last_ticket != null) ? last_ticket.getSession_id() : null;
        return (lastSessionId != null) ? incrementLastSession(lastSessionId) : "0001";
    }
    
    private static String incrementLastSession(String lastSessionId) {
        System.out.println("+++++++++ lastSessionId " + lastSessionId);
        // A non-numeric stored id throws NumberFormatException, which the DC1 builders catch and
        // log.
        int sessionNumber = Integer.parseInt(lastSessionId);
        // Wraps from 9999 back to 1, so ids run from 0001 to 9999 and never 0000; e.g. "0041"
        // gives "0042" and "9999" gives "0001".
        if (++sessionNumber > 9999) {
            sessionNumber = 1;
        }
        return String.format("%04d", sessionNumber);
    }
    
    /**
     * Draws from 0 to 899999 and draws again while the number was already handed out; the result
     * is padded to 6 digits, e.g. 42 gives "000042".
     */
    public static String generateUniqueECRSTAN() {
        int number;
        do {
            number = random.nextInt(900000);
        } while (!generatedNumbers.add(number));
        
        return String.format("%06d", number); // Toujours 6 chiffres
    }
    
    /**
     * Null counts as length 0, giving "0000"; otherwise the string length is zero-padded to four
     * digits, e.g. "504" gives "0003".
     */
    public static String calculateBase4Size(String input) {
        int length = 0;
        if (input != null) {
            length = input.length();
        }
        return String.format("%04d", length);
    }
    
    /**
     * The tag is not used; every tag counts as 4 tag characters plus 4 length characters, which is
     * the 8 added here.
     */
    public static int calculateBase4SizeSegment(String tag, String input) {
        // E.g. "504" gives 3 + 8 = 11, the full length of that field in the message.
        return Integer.parseInt(calculateBase4Size(input)) + 8;
    }
    
    /**
     * Keeps the last four characters, e.g. "12345678" gives "5678"; null and strings of four
     * characters or fewer are returned as they are.
     */
    public static String getLastFourChars(String input) {
        if (input != null && input.length() > 4) {
            return input.substring(input.length() - 4);
        }
        return input;  // Retourner la chaîne complète si elle a 4 caractères ou moins
    }
       
}
