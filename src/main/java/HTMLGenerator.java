/**
 * Generates the HTML documents for the order, the parts list, the marking list, the
 * accessory list and the jumper list. Every list starts with a header that contains
 * the appropriate header data of the list. To note: every begin*() method starts a
 * table and every end*() method closes that table, but does not end the complete HTML
 * document. The last-page-end methods write the closing note at the end of a list.
 * The order data contains a header with all order information. The order items are
 * created, as a normal list, by the addOrderItem() method. The LEL list is written
 * into the jumper list.
 */
public class HTMLGenerator {
    /**
     * Accumulated markup of the order document. Like the four buffers below, it is static, so
     * every caller in the program writes to and reads from the same text until addHTMLHeader
     * clears it again.
     */
    private static String orderData = "";
    /**
     * Parts list document; filled by the addItemList*, beginItemListTable, endItemListTable and
     * addIncorrectItemListItem methods and returned by getItemList.
     */
    private static String itemList = "";
    /**
     * Marking list document, built by the marking methods and returned by getMarkingList.
     */
    private static String markingList = "";
    /**
     * Accessory list document, built by the accessory methods and returned by getAccessoryList.
     */
    private static String accessoryList = "";
    /**
     * Jumper list document. The LEL methods append to this same buffer, so jumper and LEL sections
     * end up in one document in the order they were called, and getJumperList and getLelList both
     * return it.
     */
    private static String jumperList = "";

    /**
     * add the HTML-head comment and tags to document
     */
    public static void addHTMLHeader() {
        // Built once locally and then appended to each of the five buffers, so all documents share
        // the same doctype, character set and style sheet.
        String htmlHeader = "";

        // Declares HTML 4.01 Transitional, which still accepts the bgcolor, align, width and font
        // attributes that the other methods in this class emit.
        htmlHeader += "<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'>\n";
        htmlHeader += "<html>\n";
        htmlHeader += "\t<head>\n";
        // The declared charset is UTF-8, and escapeHtml leaves non-ASCII characters unchanged, so
        // the finished strings must be stored as UTF-8 for this declaration to match their bytes.
        htmlHeader += "\t\t<meta http-equiv='content-type' content='text/html;charset=utf-8'>\n";
        htmlHeader += "\t\t<style type='text/css' media='screen'>\n";
        // The style rules sit inside an HTML comment, a common way to keep browsers without CSS
        // support from showing the rules as page text.
        htmlHeader += "\t\t<!--\n";
        // Body, paragraph and table-cell text all use the same 7px size and Verdana-first font
        // list, so every table in every list renders with one text style.
        htmlHeader += "\t\t\tbody  {font-size: 7px; font-family: Verdana, Arial, Helvetica, sans-serif }\n";
        htmlHeader += "\t\t\tp {font-size: 7px; font-family: Verdana, Arial, Helvetica, sans-serif}\n";
        htmlHeader += "\t\t\ttd {font-size: 7px; font-family: Verdana, Arial, Helvetica, sans-serif}\n";
        // These four classes set only text colour; the markup uses class='white' on the dark title
        // cells, while background colours are set per cell with bgcolor.
        htmlHeader += "\t\t\t.white { color: white }\n";
        htmlHeader += "\t\t\t.darkgrey { color: #414141 }\n";
        htmlHeader += "\t\t\t.grey { color: #cecece }\n";
        htmlHeader += "\t\t\t.lightgrey { color: #e3e3e3 }\n";
        htmlHeader += "\t\t-->\n";
        htmlHeader += "\t\t</style>\n";
        htmlHeader += "\t</head>\n";
        htmlHeader += "\t<body bgcolor='#ffffff'>\n";

        //initial write header
        orderData = "";
        // Together with the assignment just above, every buffer is emptied before the header is
        // added, so calling addHTMLHeader starts all five documents over and discards anything
        // built since the last call. It must therefore be the first call of a generation run.
        itemList = "";
        markingList = "";
        accessoryList = "";
        jumperList = "";
        // Each buffer receives its own copy of the header text; after this the documents grow
        // independently.
        orderData += htmlHeader;
        itemList += htmlHeader;
        markingList += htmlHeader;
        accessoryList += htmlHeader;
        jumperList += htmlHeader;
    }

    /**
     * add the HTML-end comment and tags to document
     */
    public static void addHTMLEnd() {
        // The closing tags go to all five buffers at once, so no single document can be finished
        // on its own; calling this method twice appends the closing tags twice.
        String htmlEnd = "";

        htmlEnd += "\t</body>\n";
        htmlEnd += "</html>\n";

        // The tables opened by the header methods are closed only by the page-end or last-page-end
        // methods, so those must run before this call for the table tags to nest inside the body.
        orderData += htmlEnd;
        itemList += htmlEnd;
        markingList += htmlEnd;
        accessoryList += htmlEnd;
        jumperList += htmlEnd;
    }

    /**
     * add order header to this page. The header contains order address and other information
     *
     * @param billingLine1   billing address line 1
     * @param billingLine2   billing address line 2
     * @param billingLine3   billing address line 3
     * @param billingLine4   billing address line 4
     * @param billingLine5   billing address line 5
     * @param billingPhone   billing phone number
     * @param billingEmail   billing e-mail
     * @param deliveryLine1  delivery address line 1
     * @param deliveryLine2  delivery address line 2
     * @param deliveryLine3  delivery address line 3
     * @param deliveryLine4  delivery address line 4
     * @param deliveryLine5  delivery address line 5
     * @param deliveryPhone  delivery phone number
     * @param deliveryEmail  delivery e-mail
     */
    public static void addOrderHeader(String billingLine1, String billingLine2, String billingLine3, String billingLine4,
                                      String billingLine5, String billingPhone, String billingEmail, String deliveryLine1,
                                      String deliveryLine2, String deliveryLine3, String deliveryLine4,  String deliveryLine5,
                                      String deliveryPhone, String deliveryEmail) {
        // Each address value is HTML-encoded before concatenation, so characters such as '<' or
        // '&' in a name appear as text; a null argument stays null and, once concatenated, prints
        // as the word "null".
        billingLine1 = escapeHtml(billingLine1);
        billingLine2 = escapeHtml(billingLine2);
        billingLine3 = escapeHtml(billingLine3);
        billingLine4 = escapeHtml(billingLine4);
        billingLine5 = escapeHtml(billingLine5);
        billingPhone = escapeHtml(billingPhone);
        billingEmail = escapeHtml(billingEmail);
        deliveryLine1 = escapeHtml(deliveryLine1);
        deliveryLine2 = escapeHtml(deliveryLine2);
        deliveryLine3 = escapeHtml(deliveryLine3);
        deliveryLine4 = escapeHtml(deliveryLine4);
        deliveryLine5 = escapeHtml(deliveryLine5);
        deliveryPhone = escapeHtml(deliveryPhone);
        deliveryEmail = escapeHtml(deliveryEmail);
        String orderHeader = "";

        // This outer table stays open after the method returns; addOrderData and the item table
        // methods add rows to it, and addOrderPageEnd or addOrderLastPageEnd closes it.
        orderHeader += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        orderHeader += "\t\t\t<tr>\n";
        // The dark banner row takes its title from the Language text item, then the first two
        // entries of MainGUI.getOrderAddress(); that array must hold at least two elements or an
        // ArrayIndexOutOfBoundsException is thrown.
        orderHeader += "\t\t\t\t<td class='white' align='center' bgcolor='#414141'><b>" + Language.getTextItem("HTMLBestellHeader") + ":</b><br>\n";
        orderHeader += "\t\t\t\t\t" + MainGUI.getOrderAddress()[0] + "<br>\n";
        orderHeader += "\t\t\t\t\t\t" + MainGUI.getOrderAddress()[1] + "</td>\n";
        orderHeader += "\t\t\t</tr>\n";
        orderHeader += "\t\t\t<tr>\n";
        // Program name, version and build number form a second, grey row; in this header the build
        // number is read through MainGUI.buildInfo.getBuildnr(), whereas the other header methods
        // read MainGUI.build.
        orderHeader += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan v" + MainGUI.version + " (Build " + MainGUI.buildInfo.getBuildnr() + ") " + Language.getTextItem("HTMLBestellung") + "</b></td>\n";
        orderHeader += "\t\t\t</tr>\n";
        orderHeader += "\t\t\t<tr>\n";
        orderHeader += "\t\t\t\t<td bgcolor='#cecece'>\n";
        // The inner white table is 576 pixels wide: the outer table is 580 pixels with a
        // cellpadding of 2, leaving 580 - 2 - 2 = 576 for the cell content.
        orderHeader += "\t\t\t\t\t<table bgcolor='#ffffff' width='576' border='0' cellspacing='0' cellpadding='2'>\n";
        orderHeader += "\t\t\t\t\t\t<tr>\n";
        // The billing column is fixed at 295 pixels and the delivery column takes the remainder,
        // so the two addresses sit side by side.
        orderHeader += "\t\t\t\t\t\t\t<td valign='top' width='295'><b><u>" + Language.getTextItem("BillingAddr") + ":</u></b><br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t<br>\n";
        // Each of the five address lines is followed by a break even when it is empty, so with
        // phone and e-mail each column always shows seven lines below its caption and both columns
        // keep the same height.
        orderHeader += "\t\t\t\t\t\t\t\t" + billingLine1 + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + billingLine2 + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + billingLine3 + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + billingLine4 + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + billingLine5 + "<br>\n";
        // Phone and e-mail are prefixed with their localized labels and a space; an empty value
        // leaves the label alone on the line.
        orderHeader += "\t\t\t\t\t\t\t\t" + Language.getTextItem("Telefon") + " " + billingPhone + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + Language.getTextItem("Email") + " " + billingEmail + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t</td>\n";
        orderHeader += "\t\t\t\t\t\t\t<td valign='top'><b><u>" + Language.getTextItem("DeliverAddr") + ":</u></b><br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + deliveryLine1 +"<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + deliveryLine2 +"<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + deliveryLine3 +"<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + deliveryLine4 +"<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + deliveryLine5 +"<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + Language.getTextItem("Telefon") + " " + deliveryPhone + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t\t" + Language.getTextItem("Email") + " " + deliveryEmail + "<br>\n";
        orderHeader += "\t\t\t\t\t\t\t</td>\n";
        orderHeader += "\t\t\t\t\t\t</tr>\n";
        orderHeader += "\t\t\t\t\t</table>\n";
        orderHeader += "\t\t\t\t</td>\n";
        orderHeader += "\t\t\t</tr>\n";

        // Only the order buffer is changed; the four list documents are not touched by this
        // method.
        orderData += orderHeader;
    }

    /**
     * add a new header to this page. The header contains limited header information
     */
    public static void addOrderNewPageHeader(String version) {
        // The argument appears after the dash in the continuation banner; it is escaped, while the
        // program version and build shown before it come from MainGUI.
        version = escapeHtml(version);
        String orderNewHeader = "";

        // Starts a fresh 580-pixel outer table for a following page; like addOrderHeader it leaves
        // the table open for data and item rows and relies on addOrderPageEnd or
        // addOrderLastPageEnd to close it.
        orderNewHeader += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        orderNewHeader += "\t\t\t<tr>\n";
        orderNewHeader += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan v" + MainGUI.version + " (Build " + MainGUI.build + ") " + Language.getTextItem("HTMLBestellMore") + " - " + version + "</b></td>\n";
        orderNewHeader += "\t\t\t</tr>\n";

        //write
        orderData += orderNewHeader;
    }

    /**
     * add order data to this page.
     */
    public static void addOrderData(String number, String date, String customer, String delivery,  String note,
                                    String strip, String project, String device, String drawing, boolean oemCustomer) {
        // The values placed in the two data tables are escaped before use.
        number = escapeHtml(number);
        date = escapeHtml(date);
        customer = escapeHtml(customer);
        delivery = escapeHtml(delivery);
        strip = escapeHtml(strip);
        project = escapeHtml(project);
        device = escapeHtml(device);
        drawing = escapeHtml(drawing);
        String orderDataString = "";

        // The whole block is one row of the outer table opened by addOrderHeader or
        // addOrderNewPageHeader, so one of those must have been called first.
        orderDataString += "\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t<td bgcolor='#cecece'>\n";
        // First inner table: a four-column grid pairing labels and values, order number with order
        // date in the first row and customer ID with delivery date in the second.
        orderDataString += "\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        orderDataString += "\t\t\t\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("OrderNumber") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td valign='top' width='160'>" + number + "</td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("OrderDate") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td valign='top' width='161'>" + date + "</td>\n";
        orderDataString += "\t\t\t\t\t\t</tr>\n";
        orderDataString += "\t\t\t\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("CustomerID") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td width='160'>" + customer + "</td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("DeliveryDate") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td width='161'>" + delivery + "</td>\n";
        orderDataString += "\t\t\t\t\t\t</tr>\n";
        orderDataString += "\t\t\t\t</table>\n";
        // Second inner table: a 120-pixel label column and a value column that takes the rest,
        // used for the strip, the project, the drawing number and the optional distributor line.
        orderDataString += "\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        orderDataString += "\t\t\t\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("KlemmenLeiste") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td valign='top'>" + strip + "</td>\n";
        orderDataString += "\t\t\t\t\t\t</tr>\n";
        orderDataString += "\t\t\t\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("Projekt") + "</b></td>\n";
        // Project and device share one cell separated by a colon and a space; for project "P12"
        // and device "Cab3" the cell reads "P12: Cab3".
        orderDataString += "\t\t\t\t\t\t\t<td valign='top'>" + project + ": " + device + "</td>\n";
        orderDataString += "\t\t\t\t\t\t</tr>\n";
        orderDataString += "\t\t\t\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("ZeichNummer") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td valign='top'>" + drawing + "</td>\n";
        orderDataString += "\t\t\t\t\t\t</tr>\n";
        // The distributor row appears only for OEM customers and then always reads the localized
        // "Yes"; for other customers the row is left out entirely rather than shown with a
        // negative value.
        if (oemCustomer) {
        orderDataString += "\t\t\t\t\t\t<tr>\n";
        orderDataString += "\t\t\t\t\t\t\t<td align='right' valign='top' width='120'><b>" + Language.getTextItem("Distributor") + "</b></td>\n";
        orderDataString += "\t\t\t\t\t\t\t<td valign='top'>" + Language.getTextItem("Yes") + "</td>\n";
        orderDataString += "\t\t\t\t\t\t</tr>\n";
        }
        orderDataString += "\t\t\t\t</table>\n";
        orderDataString += "\t\t\t\t</td>\n";
        orderDataString += "\t\t\t</tr>\n";

        //write
        orderData += orderDataString;
    }

    /**
     * begins a new order item list table
     */
    public static void beginOrderItemTable() {
        // The item table is nested in a new row and cell of the outer order table, and its first
        // row holds the five localized column titles; addOrderItem rows follow, and
        // endOrderItemTable closes the nested table, cell and row in that order.
        String orderItemTable = "";

        orderItemTable += "\t\t\t<tr>\n";
        orderItemTable += "\t\t\t\t<td>\n";
        // width='100%' makes the nested table fill the outer cell, so it follows whatever width
        // the enclosing table has.
        orderItemTable += "\t\t\t\t\t<table width='100%' border='0' cellspacing='0' cellpadding='3' bgcolor='#ffffff'>\n";
        orderItemTable += "\t\t\t\t\t\t<tr>\n";
        orderItemTable += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Position") + "</b></td>\n";
        orderItemTable += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("ItemNumber") + "</b></td>\n";
        orderItemTable += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Typ") + "</b></td>\n";
        orderItemTable += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Bezeichnung") + "</b></td>\n";
        orderItemTable += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Anzahl") + "</b></td>\n";
        orderItemTable += "\t\t\t\t\t\t</tr>\n";

        //write
        orderData += orderItemTable;
    }

    /**
     * adds a new item to the order list HTML page
     */
    public static void addOrderItem(String pos, String orderNumber, String type, String description, String number) {
        // Builds one row whose cells line up with the five column titles from beginOrderItemTable.
        String orderItem = "";

        orderItem += "\t\t\t\t\t\t<tr>\n";
        // The position is shown in a dimmer grey font so it stands apart from the item data.
        orderItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><font color='#5b5b5b'>" + pos + "</font></td>\n";
        // A description starting with the localized KlemmenLeiste text marks a strip row; the
        // comparison is case-sensitive and uses the text of the current language.
        if (description.startsWith(Language.getTextItem("KlemmenLeiste"))) {
            // colspan='3' lets the description span the item number, type and description columns,
            // so the row still fills five columns: 1 position + 3 spanned + 1 count = 5;
            // orderNumber and type are not shown for such rows.
            orderItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3' colspan='3'>" + description + "</td>\n";
        } else {
            // For ordinary items the three values fill their own columns in the order item number,
            // type, description.
            orderItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + orderNumber + "</td>\n";
            orderItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + type + "</td>\n";
            orderItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + description + "</td>\n";
        }
        // The count column is written for both kinds of row, so every row ends in the same column.
        orderItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" +  number + "</td>\n";
        orderItem += "\t\t\t\t\t\t</tr>\n";

        //write
        orderData += orderItem;
    }

    /**
     * closes an order list table
     */
    public static void endOrderItemTable() {
        // Closes, from the inside out, the nested table, the cell and the row opened by
        // beginOrderItemTable; calling it without a matching begin produces unbalanced tags.
        String orderItemTableEnd  = "";

        orderItemTableEnd += "\t\t\t\t\t</table>\n";
        orderItemTableEnd += "\t\t\t\t</td>\n";
        orderItemTableEnd += "\t\t\t</tr>\n";

        //write
        orderData += orderItemTableEnd;
    }

    /**
     * ends the current order HTML page
     */
    public static void addOrderPageEnd() {
        // Closes the outer table begun by addOrderHeader or addOrderNewPageHeader without a
        // closing note; a following page then starts with addOrderNewPageHeader.
        String pageEnd = "";
        pageEnd += "\t\t</table>\n";
        orderData += pageEnd;
    }

    /**
     * add the order end-tag to the order list HTML page
     */
    public static void addOrderLastPageEnd(String orderEnd, String orderNote) {
        // Both texts are escaped. The note row is added to the still open outer table, which is
        // closed afterwards, so this method takes the place of addOrderPageEnd on the last page;
        // calling it after addOrderPageEnd would put the row outside any table.
        orderEnd = escapeHtml(orderEnd);
        orderNote = escapeHtml(orderNote);
        String lastPageEnd = "";
        lastPageEnd += "\t\t\t<tr>\n";
        // The end text and the note share one light-grey cell, separated by an empty line and the
        // localized note caption.
        lastPageEnd += "\t\t\t\t<td bgcolor='#e3e3e3'>" + Language.getTextItem("HTMLBestellEnd") + ": " + orderEnd + "<br>\n";
        lastPageEnd += "\t\t\t\t\t<br>\n";
        lastPageEnd += "\t\t\t\t\t" + Language.getTextItem("HTMLBestellBemerkung") + ":<br>\n";
        // The note is appended without a line break, so the tabs and closing cell tag of the next
        // string follow it on the same source line; the rendered page is unaffected.
        lastPageEnd += "\t\t\t\t\t" + orderNote;
        lastPageEnd += "\t\t\t\t\t</td>\n";
        lastPageEnd += "\t\t\t</tr>\n";
        lastPageEnd += "\t\t</table>\n";

        //write
        orderData += lastPageEnd;
    }

    /**
     * returns the complete HTML-string
     * @return HTML-order-string
     */
    public static String getOrderHTML() {
        // Returns the buffer as it stands; before addHTMLEnd the document lacks its closing body
        // and html tags, and after the next addHTMLHeader the content is gone.
        return orderData;
    }

    /**
     * add a header to the parts list HTML page
     */
    public static void addItemListHeader(String descri, String firma, String customerNumber, String orderNumber, String
            projekt, String number, String zeichNumber, String zeichName, String erstell, String pruefer, String seite,
                                         String aenderndatum, String aenderndulbegr) {
        // The text fields are escaped before being placed in the header; the sheet number arrives
        // as a string in seite and is escaped like the others.
        descri = escapeHtml(descri);
        firma = escapeHtml(firma);
        customerNumber = escapeHtml(customerNumber);
        orderNumber = escapeHtml(orderNumber);
        projekt = escapeHtml(projekt);
        zeichNumber = escapeHtml(zeichNumber);
        zeichName = escapeHtml(zeichName);
        erstell = escapeHtml(erstell);
        pruefer = escapeHtml(pruefer);
        seite = escapeHtml(seite);
        aenderndatum = escapeHtml(aenderndatum);
        aenderndulbegr = escapeHtml(aenderndulbegr);
        String headerData = "";
        // This 581-pixel outer table stays open for the list table rows and is closed by
        // addItemListPageEnd or addItemListLastPageEnd.
        headerData += "\t\t<table width='581' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t<tr>\n";
        // The dark title cell combines the localized list name, program version, build number and
        // the escaped description.
        headerData += "\t\t\t\t<td bgcolor='#414141' class='white'><b>" + Language.getTextItem("HTMLStueckListe") + "</b> " +
                "wieplan v" + MainGUI.version + " (Build " + MainGUI.build + ") " + descri + "</td>\n";
        headerData += "\t\t\t</tr>\n";
        headerData += "\t\t\t<tr>\n";
        headerData += "\t\t\t\t<td bgcolor='#cecece'>\n";
        // The white inner table is 577 pixels wide, the 581-pixel outer width minus the 2-pixel
        // cellpadding on each side.
        headerData += "\t\t\t\t\t<table bgcolor='#ffffff' width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        // Company, customer number and short order number share one cell, each after an underlined
        // bold caption and separated by three non-breaking spaces, which HTML does not collapse
        // the way it collapses ordinary spaces.
        headerData += "\t\t\t\t\t\t\t<td valign='top'><b><u>" + Language.getTextItem("Firma") + "</u></b> " + firma + "&nbsp;&nbsp;&nbsp;<b><u>" +
                Language.getTextItem("Kdnr") + "</u></b> " + customerNumber + "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("OrderNumberShort") +
                "</u></b> " + orderNumber + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t</table>\n";
        headerData += "\t\t\t\t</td>\n";
        headerData += "\t\t\t</tr>\n";
        headerData += "\t\t\t<tr>\n";
        headerData += "\t\t\t\t<td bgcolor='#cecece'>\n";
        // The detail table has a right-aligned 150-pixel label column and a 419-pixel value
        // column, with one row per field from the project down to the change author.
        headerData += "\t\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("Projekt") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" + projekt + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("ZeichNummer") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" + zeichNumber + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("ZeichName") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" + zeichName + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("HTMLErsteller") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" + erstell + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("HTMLPruefer") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" +  pruefer + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("BlattNr") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" + seite + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        // The change date and change author rows appear only in the parts list header; the
        // marking, accessory, jumper and LEL headers end after the sheet number row.
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("HTMLDatum") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" +  aenderndatum + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("AenderVerantw") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t\t<td valign='top' width='419'>" + aenderndulbegr + "</td>\n";
        headerData += "\t\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t</table>\n";
        headerData += "\t\t\t\t</td>\n";
        headerData += "\t\t\t</tr>\n";

        //write
        itemList += headerData;
    }

    /**
     * add a new header to the parts list HTML page
     */
    public static void addItemListNewPageHeader(String descri) {
        // Continuation header for later parts list pages; it opens a new 580-pixel outer table
        // that the page-end methods close.
        descri = escapeHtml(descri);
        String headerData = "";
        headerData += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t<tr>\n";
        // The title places the localized HTMLStueckMore text after the version and build, then a
        // dash and the escaped description.
        headerData += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan v" + MainGUI.version + " (Build " +
                MainGUI.build + ") " + Language.getTextItem("HTMLStueckMore") + " - " + descri + "</b></td>\n";
        headerData += "\t\t\t</tr>\n";

        //write
        itemList += headerData;
    }

    /**
     * starts a new table with the parts list information
     */
    public static void beginItemListTable() {
        // Opens a nested full-width table with five localized column titles; rows come from
        // addItemListItem or addIncorrectItemListItem, and endItemListTable closes it.
        String tableStart = "";

        tableStart += "\t\t\t<tr>\n";
        tableStart += "\t\t\t\t<td>\n";
        tableStart += "\t\t\t\t\t<table width='100%' border='0' cellspacing='0' cellpadding='3' bgcolor='#ffffff'>\n";
        tableStart += "\t\t\t\t\t\t<tr>\n";
        tableStart += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Position") + "</b></td>\n";
        tableStart += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("ItemNumber") + "</b></td>\n";
        tableStart += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Typ") + "</b></td>\n";
        tableStart += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Bezeichnung") + "</b></td>\n";
        tableStart += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Anzahl") + "</b></td>\n";
        tableStart += "\t\t\t\t\t\t</tr>\n";

        //write
        itemList += tableStart;
    }

    /**
     * adds a item to the parts list HTML page
     */
    public static void addItemListItem(String pos, String orderNumber, String type, String descri, String number) {
        // One five-cell row in the column order of beginItemListTable: position, item number,
        // type, description and count.
        String itemEntry = "";

        itemEntry += "\t\t\t\t\t\t<tr>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><font color='#5b5b5b'>" + pos + "</font></td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + orderNumber + "</td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + type + "</td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + descri + "</td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" +  number + "</td>\n";
        itemEntry += "\t\t\t\t\t\t</tr>\n";

        //write
        itemList += itemEntry;
    }

    /**
     * adds an incorrect item as struck-through row to the parts list HTML page
     */
    public static void addIncorrectItemListItem(String pos, String orderNumber, String type, String descri, String number) {
        String itemEntry = "";

        itemEntry += "\t\t\t\t\t\t<tr>\n";
        // Every cell of this row wraps its value in <s>, the HTML strike-through element, so an
        // incorrect item keeps its place and column layout in the list but is shown crossed out.
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><s><font color='#5b5b5b'>" + pos + "</s></font></td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><s>" + orderNumber + "</s></td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><s>" + type + "</s></td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><s>" + descri + "</s></td>\n";
        itemEntry += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><s>" +  number + "</s></td>\n";
        itemEntry += "\t\t\t\t\t\t</tr>\n";

        //write
        itemList += itemEntry;
    }

    /**
     * closes the table with the parts list information
     */
    public static void endItemListTable() {
        // Closes the nested table, cell and row from beginItemListTable, in that order.
        String tableStop = "";

        tableStop += "\t\t\t\t\t</table>\n";
        tableStop += "\t\t\t\t</td>\n";
        tableStop += "\t\t\t</tr>\n";

        //write
        itemList += tableStop;
    }

    /**
     * ends the current HTML page
     */
    public static void addItemListPageEnd() {
        // Closes only the outer table; it ends pages that continue, while addItemListLastPageEnd
        // ends the last one.
        String pageEnd = "";
        pageEnd += "\t\t</table>\n";
        itemList += pageEnd;
    }

    /**
     * add the end-tag to the parts list HTML page
     */
    public static void addItemListLastPageEnd(String note) {
        // The note is escaped and shown after the localized HTMLStueckEnd caption in a final row
        // of the open outer table, which this method then closes.
        note = escapeHtml(note);
        String lastPageEnd = "";
        lastPageEnd += "\t\t\t<tr>\n";
        lastPageEnd += "\t\t\t\t<td bgcolor='#e3e3e3'>" + Language.getTextItem("HTMLStueckEnd") + ": " + note + "</td>\n";
        lastPageEnd += "\t\t\t</tr>\n";
        lastPageEnd += "\t\t</table>\n";

        //write
        itemList += lastPageEnd;
    }

    /**
     * return the complete HTML-string
     * @return HTML-parts-list-string
     */
    public static String getItemList() {
        // Returns the parts list as accumulated so far; it is complete only after addHTMLEnd.
        return itemList;
    }

    /**
     * add a header to the marking list HTML page
     */
    public static void addMarkingListHeader(String descri, String firma, String customerNumber, String orderNumber, String
            projekt, String number, String zeichNumber, String zeichName, String erstell, String pruefer, String seite) {

        // As in the parts list header, the text values are escaped; this header has no change date
        // or change author rows.
        descri = escapeHtml(descri);
        firma = escapeHtml(firma);
        customerNumber = escapeHtml(customerNumber);
        orderNumber = escapeHtml(orderNumber);
        projekt = escapeHtml(projekt);
        zeichNumber = escapeHtml(zeichNumber);
        zeichName = escapeHtml(zeichName);
        erstell = escapeHtml(erstell);
        pruefer = escapeHtml(pruefer);
        seite = escapeHtml(seite);
        String headerData = "";
        // Opens the 581-pixel outer table of a marking list page; everything from
        // beginMarkingListTable to endMarkingListTable goes inside it.
        headerData += "\t\t<table width='581' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t<tr>\n";
        // The title holds the localized marking list name, program version and build, then a dash
        // and the description.
        headerData += "\t\t\t<td bgcolor='#414141' class='white'><b>" + Language.getTextItem("HTMLMarkingList") + "</b> wieplan" +
                " v" + MainGUI.version + " (Build " + MainGUI.build + ") -  " + descri + "</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\t\t\t\t<table bgcolor='#ffffff' width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td valign='top'><b><u>" + Language.getTextItem("Firma") + "</u></b> " + firma + "&nbsp;&nbsp;&nbsp;<b><u>" +
                Language.getTextItem("Kdnr") + "</u></b> " + customerNumber + "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("OrderNumberShort") +
                "</u></b> " + orderNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\n";
        // Same label and value layout as the parts list header: a 150-pixel label column and a
        // 419-pixel value column.
        headerData += "\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("Projekt") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + projekt + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("ZeichNummer") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("ZeichName") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichName + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("HTMLErsteller") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + erstell + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("HTMLPruefer") + ":</b></td>";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + pruefer + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" + Language.getTextItem("BlattNr") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + seite + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";

        //write
        markingList += headerData;
    }

    /**
     * add a new header to the marking list HTML page
     */
    public static void addMarkingListNewPageHeader(String descri) {
        // Continuation header for marking list pages; it uses the same HTMLMarkingList caption as
        // the first-page header, placed after the version and before the description.
        descri = escapeHtml(descri);
        String headerData = "";

        headerData += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t<tr>\n";
        headerData += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan v" + MainGUI.version + " (Build " +
                MainGUI.build + ") " + Language.getTextItem("HTMLMarkingList") + " - " + descri + "</b></td>\n";
        headerData += "\t\t\t</tr>\n";

        //write
        markingList += headerData;
    }

    /**
     * starts a new table with the marking list information
     */
    public static void beginMarkingListTable() {
        // The five column titles are position, item number, a combined type/description column,
        // the marking text and the rotation; addMarkingListItem writes rows with the same five
        // cells.
        String markingData = "";

        markingData += "\t\t\t<tr>\n";
        markingData += "\t\t\t\t<td>\n";
        markingData += "\t\t\t\t\t<table width='100%' border='0' cellspacing='0' cellpadding='3' bgcolor='#ffffff'>\n";
        markingData += "\t\t\t\t\t\t<tr>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("ZeichPos") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("ItemNumber") + "</b></td>\n";
        // Type and description share one heading joined by a slash, while each item row places the
        // type value in this column.
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Typ") + "/" + Language.getTextItem("Bezeichnung") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Beschriftung") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Rotation") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t</tr>\n";

        //write
        markingList += markingData;
    }

    /**
     * adds a new item to the marking list HTML page
     */
    public static void addMarkingListItem(String position, String orderNumber, String type, String description, String rotation, boolean projectPathEnabled) {
        // The description is escaped before the test below; escaping leaves '%' untouched, so the
        // test sees the same first and last characters as the raw text.
        description = escapeHtml(description);
        String markingItemData = "";

        markingItemData += "\t\t\t\t\t\t<tr>\n";
        // valign='top' keeps these text cells aligned to the top of the row, which can be taller
        // when the marking cell holds the 24-pixel image.
        markingItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3' valign='top'><font color='#5b5b5b'>" + position + "</font></td>\n";
        markingItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3' valign='top'>" + orderNumber + "</td>\n";
        markingItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3' valign='top'>" + type + "</td>\n";
        // a marking enclosed in '%' names a special character image
        if (description.startsWith("%") && description.endsWith("%"))
        {
            String imagePath;
            // Both image paths are relative URLs that the browser resolves against the location of
            // the HTML file; the flag chooses between a pictures folder directly one level up and
            // one inside bin.
            if (projectPathEnabled) {
                // replace('%', ' ') turns every percent sign into a space and trim drops the outer
                // ones, so "%arrow%" becomes "arrow" and the path ends in "big/arrow.gif"; an
                // inner percent sign stays as a space, so "%a%b%" gives "a b".
                imagePath = "../pictures/components/specialchars/big/" + description.replace('%', ' ').trim() + ".gif";
            } else {
                imagePath = "../bin/pictures/components/specialchars/big/" + description.replace('%', ' ').trim() + ".gif";
            }
            // The image is drawn at a fixed 24 by 24 pixels whatever its stored dimensions.
            markingItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><img src='" + imagePath +
                    "' height='24' width='24'></td>\n";
        }
        else
        {
            // Any other marking, including one that starts with '%' but does not end with it, is
            // shown as escaped text.
            markingItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + description + "</td>\n";
        }
        // Rotation goes into the fifth cell, matching the Rotation column title.
        markingItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3' valign='top'>" + rotation + "</td>\n";
        markingItemData += "\t\t\t\t\t\t</tr>\n";

        //write
        markingList += markingItemData;
    }

    /**
     * closes the table with the marking list information
     */
    public static void endMarkingListTable() {
        // Closes the nested marking table, its cell and its row, in reverse order of
        // beginMarkingListTable.
        String markingTableEnd = "";

        markingTableEnd += "\t\t\t\t\t</table>\n";
        markingTableEnd += "\t\t\t\t</td>\n";
        markingTableEnd += "\t\t\t</tr>\n";

        //write
        markingList += markingTableEnd;
    }

    /**
     * ends the current HTML page
     */
    public static void addMarkingListPageEnd() {
        // Closes the outer table of a marking page that continues on another page.
        String pageEnd = "";
        pageEnd += "\t\t</table>\n";
        markingList += pageEnd;
    }

    /**
     * add the end-tag to the marking list HTML page
     */
    public static void addMarkingListLastPageEnd(String note) {
        // Adds a final row with the localized HTMLMarkingEnd caption and the escaped note, then
        // closes the outer table; it takes the place of addMarkingListPageEnd on the last page.
        note = escapeHtml(note);
        String lastPageEnd = "";
        lastPageEnd += "\t\t\t<tr>\n";
        lastPageEnd += "\t\t\t\t<td bgcolor='#e3e3e3'>" + Language.getTextItem("HTMLMarkingEnd") + ": " + note + "</td>\n";
        lastPageEnd += "\t\t\t</tr>\n";
        lastPageEnd += "\t\t</table>\n";

        //write
        markingList += lastPageEnd;
    }

    /**
     * return the complete HTML-string
     * @return HTML marking-list-string
     */
    public static String getMarkingList() {
        // Returns the marking list as accumulated so far.
        return markingList;
    }

    /**
     * add a header to the accessory list HTML page
     */
    public static void addAccessoryListHeader(String descri, String firma, String customerNumber, String orderNumber,
                                              String projekt, String number, String zeichNumber, String zeichName,
                                              String erstell, String pruefer, String seite) {

        // Escapes the header values; the layout matches the marking list header, with the
        // accessory list caption in the title.
        descri = escapeHtml(descri);
        firma = escapeHtml(firma);
        customerNumber = escapeHtml(customerNumber);
        orderNumber = escapeHtml(orderNumber);
        projekt = escapeHtml(projekt);
        zeichNumber = escapeHtml(zeichNumber);
        zeichName = escapeHtml(zeichName);
        erstell = escapeHtml(erstell);
        pruefer = escapeHtml(pruefer);
        seite = escapeHtml(seite);
        String headerData = "";
        // Opens the 581-pixel outer table of an accessory page, closed by addAccessoryListPageEnd
        // or addAccessoryListLastPageEnd.
        headerData += "\t\t<table width='581' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#414141' class='white'><b>" + Language.getTextItem("HTMLAccessoryList") +
                "</b> wieplan v" + MainGUI.version + " (Build " + MainGUI.build +
                ") -  " + descri + "</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\t\t\t\t<table bgcolor='#ffffff' width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td valign='top'><b><u>" + Language.getTextItem("Firma") + "</u></b> " + firma +
                "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("Kdnr") + "</u></b> " + customerNumber +
                "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("OrderNumberShort") +
                "</u></b> " + orderNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\n";
        headerData += "\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("Projekt") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + projekt + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("ZeichNummer") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("ZeichName") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichName + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("HTMLErsteller") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + erstell + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("HTMLPruefer") + ":</b></td>";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + pruefer + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("BlattNr") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + seite + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";

        //write
        accessoryList += headerData;
    }

    /**
     * add a new header to the accessory list HTML page
     */
    public static void addAccessoryListNewPageHeader(String descri) {
        // Continuation header for accessory pages; it opens a new 580-pixel outer table for the
        // next page.
        descri = escapeHtml(descri);
        String headerData = "";

        headerData += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t<tr>\n";
        headerData += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan v" +
                MainGUI.version + " (Build " + MainGUI.build + ") " + Language.getTextItem("HTMLStueckMore") + " - " +
                descri + "</b></td>\n";
        headerData += "\t\t\t</tr>\n";

        //write
        accessoryList += headerData;
    }

    /**
     * starts a new table with the accessory list information
     */
    public static void beginAccessoryListTable() {
        // Four-column table: position, item number, type and description; there is no count
        // column, and addAccessoryListItem writes exactly four cells to match.
        String markingData = "";

        markingData += "\t\t\t<tr>\n";
        markingData += "\t\t\t\t<td>\n";
        markingData += "\t\t\t\t\t<table width='100%' border='0' cellspacing='0' cellpadding='3' " +
                "bgcolor='#ffffff'>\n";
        markingData += "\t\t\t\t\t\t<tr>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("ZeichPos") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("ItemNumber") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Typ") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("Bezeichnung") + "</b></td>\n";
        markingData += "\t\t\t\t\t\t</tr>\n";

        //write
        accessoryList += markingData;
    }

    /**
     * adds a new item to the accessory list HTML page
     */
    public static void addAccessoryListItem(String position, String orderNumber, String type, String description) {
        // One four-cell row in the order of the column titles from beginAccessoryListTable.
        String accessoryItemData = "";

        accessoryItemData += "\t\t\t\t\t\t<tr>\n";
        accessoryItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><font color='#5b5b5b'>" + position +
                "</font></td>\n";
        accessoryItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + orderNumber + "</td>\n";
        accessoryItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + type + "</td>\n";
        accessoryItemData += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + description + "</td>\n";
        accessoryItemData += "\t\t\t\t\t\t</tr>\n";

        //write
        accessoryList += accessoryItemData;
    }

    /**
     * closes the table with the accessory list information
     */
    public static void endAccessoryListTable() {
        // Closes the nested accessory table, its cell and its row.
        String markingTableEnd = "";

        markingTableEnd += "\t\t\t\t\t</table>\n";
        markingTableEnd += "\t\t\t\t</td>\n";
        markingTableEnd += "\t\t\t</tr>\n";

        //write
        accessoryList += markingTableEnd;
    }

    /**
     * ends the current HTML page
     */
    public static void addAccessoryListPageEnd() {
        // Closes the outer table of an accessory page that continues.
        String pageEnd = "";
        pageEnd += "\t\t</table>\n";
        accessoryList += pageEnd;
    }

    /**
     * add the end-tag to the accessory list HTML page
     */
    public static void addAccessoryListLastPageEnd(String note) {
        // Adds the closing note row with the HTMLAccessoryEnd caption and the escaped note, then
        // closes the outer table.
        note = escapeHtml(note);
        String lastPageEnd = "";
        lastPageEnd += "\t\t\t<tr>\n";
        lastPageEnd += "\t\t\t\t<td bgcolor='#e3e3e3'>" + Language.getTextItem("HTMLAccessoryEnd") +
                ": " + note + "</td>\n";
        lastPageEnd += "\t\t\t</tr>\n";
        lastPageEnd += "\t\t</table>\n";

        //write
        accessoryList += lastPageEnd;
    }

    /**
     * return the complete HTML-string
     * @return HTML accessory-list-string
     */
    public static String getAccessoryList() {
        // Returns the accessory list as accumulated so far.
        return accessoryList;
    }

    /**
     * add a header to the jumper list HTML page
     */
    public static void addJumperListHeader(String descri, String firma, String customerNumber, String orderNumber,
                                              String projekt, String number, String zeichNumber, String zeichName,
                                              String erstell, String pruefer, String seite) {

        // Escapes the header values; the layout is the one used for the marking and accessory
        // headers.
        descri = escapeHtml(descri);
        firma = escapeHtml(firma);
        customerNumber = escapeHtml(customerNumber);
        orderNumber = escapeHtml(orderNumber);
        projekt = escapeHtml(projekt);
        zeichNumber = escapeHtml(zeichNumber);
        zeichName = escapeHtml(zeichName);
        erstell = escapeHtml(erstell);
        pruefer = escapeHtml(pruefer);
        seite = escapeHtml(seite);
        String headerData = "";
        // Opens the 581-pixel outer table of a jumper page; addLelListHeader writes into the same
        // buffer, so LEL tables follow jumper tables in one document.
        headerData += "\t\t<table width='581' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#414141' class='white'><b>" + Language.getTextItem("HTMLJumperListe") +
                "</b> wieplan v" + MainGUI.version + " (Build " + MainGUI.build +
                ") -  " + descri + "</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\t\t\t\t<table bgcolor='#ffffff' width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td valign='top'><b><u>" + Language.getTextItem("Firma") + "</u></b> " + firma +
                "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("Kdnr") + "</u></b> " + customerNumber +
                "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("OrderNumberShort") +
                "</u></b> " + orderNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\n";
        headerData += "\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("Projekt") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + projekt + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("ZeichNummer") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("ZeichName") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichName + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("HTMLErsteller") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + erstell + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("HTMLPruefer") + ":</b></td>";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + pruefer + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("BlattNr") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + seite + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";

        //write
        jumperList += headerData;
    }

    /**
     * add a new header to the jumper list HTML page
     */
    public static void addJumperListNewPageHeader(String descri) {
        // Continuation header for jumper pages, captioned with the HTMLLelkMore text item after
        // the version and build.
        descri = escapeHtml(descri);
        String headerData = "";

        headerData += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t<tr>\n";
        headerData += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan" +
                " v" + MainGUI.version + " (Build " + MainGUI.build + ") " + Language.getTextItem("HTMLLelkMore") +
                " - " + descri + "</b></td>\n";
        headerData += "\t\t\t</tr>\n";

        //write
        jumperList += headerData;
    }

    /**
     * starts a new table with the jumper list information
     */
    public static void beginJumperListTable() {
        // Six column titles: a fixed, untranslated "Pos:" followed by five localized captions;
        // addJumperListItem writes six matching cells.
        String jumperHeader = "";

        jumperHeader += "\t\t\t<tr>\n";
        jumperHeader += "\t\t\t\t<td>\n";
        jumperHeader += "\t\t\t\t\t<table width='100%' border='0' cellspacing='0' cellpadding='3' bgcolor='#ffffff'>\n";
        jumperHeader += "\t\t\t\t\t\t<tr>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>Pos:</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("TerminalStart") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("TerminalEnd") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("NotchedTerminals") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("JumperPos") + "</b></td>\n";
        // The leading spaces instead of tabs only change the source indentation, not the rendered
        // table.
        jumperHeader += "                                                       <td bgcolor='#cecece'><b>" + Language.getTextItem("JumperNumber") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t</tr>\n";

        //write
        jumperList += jumperHeader;
    }

    /**
     * adds a new item to the jumper list HTML page
     */
    public static void addJumperListItem(String pos, String terStart, String terStartPos, String terEnd, 
                                         String terEndPos, String notched, String jumperPos, String jumperNumber, String poles) {
        // Builds one six-cell jumper row; the start and end cells each combine a terminal with its
        // drawing position.
        String jumperItem = "";

        jumperItem += "\t\t\t\t\t\t<tr>\n";
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><font color='#5b5b5b'>" + pos + "</font></td>\n";
        // For terStart "X1" and terStartPos "3", the cell reads "X1 (" followed by the localized
        // ZeichPos text and "3)"; no space is added between that text and the position, so any
        // separator has to come from the localized text.
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + terStart + " (" + Language.getTextItem("ZeichPos") + 
                terStartPos + ")</td>\n";
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + terEnd + " (" + Language.getTextItem("ZeichPos") + 
                terEndPos + ")</td>\n";
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + notched + "</td>\n";
        // The jumper position is centered within its column.
        jumperItem += "\t\t\t\t\t\t\t<td align='center' bgcolor='#e3e3e3'>" +  jumperPos + "</td>\n";
        // The last cell appends the pole count in parentheses with the fixed word "Pole";
        // jumperNumber "J7" with poles "4" gives "J7 (4 Pole)".
        jumperItem += "                                                       <td bgcolor='#e3e3e3'>" +  jumperNumber + " (" + poles + " Pole)</td>\n";
        jumperItem += "\t\t\t\t\t\t</tr>\n";

        //write
        jumperList += jumperItem;
    }

    /**
     * closes the table with the jumper list information
     */
    public static void endJumperListTable() {
        // Closes the nested jumper table, its cell and its row.
        String markingTableEnd = "";

        markingTableEnd += "\t\t\t\t\t</table>\n";
        markingTableEnd += "\t\t\t\t</td>\n";
        markingTableEnd += "\t\t\t</tr>\n";

        //write
        jumperList += markingTableEnd;
    }

    /**
     * ends the current HTML page
     */
    public static void addJumperListPageEnd() {
        // Closes the outer table of a jumper page that continues.
        String pageEnd = "";
        pageEnd += "\t\t</table>\n";
        jumperList += pageEnd;
    }

    /**
     * add the end-tag to the jumper list HTML page
     */
    public static void addJumperListLastPageEnd(String note) {
        // Adds the closing note row with the HTMLJumperEnd caption and the escaped note, then
        // closes the outer table.
        note = escapeHtml(note);
        String lastPageEnd = "";
        lastPageEnd += "\t\t\t<tr>\n";
        lastPageEnd += "\t\t\t\t<td bgcolor='#e3e3e3'>" + Language.getTextItem("HTMLJumperEnd") + ": " + note + "</td>\n";
        lastPageEnd += "\t\t\t</tr>\n";
        lastPageEnd += "\t\t</table>\n";

        //write
        jumperList += lastPageEnd;
    }

    /**
     * return the complete HTML-string
     * @return HTML jumper-list-string
     */
    public static String getJumperList() {
        // Returns the shared jumper buffer, which also holds any LEL sections written so far.
        return jumperList;
    }

    /**
     * add a header to the LEL list HTML page
     */
    public static void addLelListHeader(String descri, String firma, String customerNumber, String orderNumber,
                                           String projekt, String number, String zeichNumber, String zeichName,
                                           String erstell, String pruefer, String seite) {

        // The LEL header has the same layout as the jumper header but uses the HTMLLelListe
        // caption; it is appended to jumperList, so it starts a new outer table after whatever
        // jumper content precedes it.
        descri = escapeHtml(descri);
        firma = escapeHtml(firma);
        customerNumber = escapeHtml(customerNumber);
        orderNumber = escapeHtml(orderNumber);
        projekt = escapeHtml(projekt);
        zeichNumber = escapeHtml(zeichNumber);
        zeichName = escapeHtml(zeichName);
        erstell = escapeHtml(erstell);
        pruefer = escapeHtml(pruefer);
        seite = escapeHtml(seite);
        String headerData = "";
        // Opens the 581-pixel outer table for an LEL page; addLelListPageEnd or
        // addLelListLastPageEnd closes it.
        headerData += "\t\t<table width='581' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#414141' class='white'><b>" + Language.getTextItem("HTMLLelListe") +
                "</b> wieplan v" + MainGUI.version + " (Build " + MainGUI.build +
                ") -  " + descri + "</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\t\t\t\t<table bgcolor='#ffffff' width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td valign='top'><b><u>" + Language.getTextItem("Firma") + "</u></b> " + firma +
                "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("Kdnr") + "</u></b> " + customerNumber +
                "&nbsp;&nbsp;&nbsp;<b><u>" + Language.getTextItem("OrderNumberShort") +
                "</u></b> " + orderNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";
        headerData += "\t\t<tr>\n";
        headerData += "\t\t\t<td bgcolor='#cecece'>\n";
        headerData += "\n";
        headerData += "\t\t\t\t<table width='577' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("Projekt") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + projekt + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("ZeichNummer") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichNumber + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("ZeichName") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + zeichName + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("HTMLErsteller") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + erstell + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("HTMLPruefer") + ":</b></td>";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + pruefer + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t\t<tr>\n";
        headerData += "\t\t\t\t\t\t<td align='right' valign='top' width='150'><b>" +
                Language.getTextItem("BlattNr") + ":</b></td>\n";
        headerData += "\t\t\t\t\t\t<td valign='top' width='419'>" + seite + "</td>\n";
        headerData += "\t\t\t\t\t</tr>\n";
        headerData += "\t\t\t\t</table>\n";
        headerData += "\t\t\t</td>\n";
        headerData += "\t\t</tr>\n";

        //write
        jumperList += headerData;
    }

    /**
     * add a new header to the LEL list HTML page
     */
    public static void addLelListNewPageHeader(String descri) {
        // Continuation header for LEL pages, appended to the shared jumper buffer with the
        // HTMLStueckMore caption.
        descri = escapeHtml(descri);
        String headerData = "";

        headerData += "\t\t<table width='580' border='0' cellspacing='0' cellpadding='2'>\n";
        headerData += "\t\t\t<tr>\n";
        headerData += "\t\t\t\t<td align='center' bgcolor='#cecece'><b>wieplan" +
                " v" + MainGUI.version + " (Build " + MainGUI.build + ") " + Language.getTextItem("HTMLStueckMore") +
                " - " + descri + "</b></td>\n";
        headerData += "\t\t\t</tr>\n";

        //write
        jumperList += headerData;
    }

    /**
     * starts a new table with the LEL list information
     */
    public static void beginLelListTable() {
        // Five column titles: "Pos:", terminal start, terminal end, LEL position and LEL number;
        // unlike the jumper table, this one has no notched-terminals column.
        String jumperHeader = "";

        jumperHeader += "\t\t\t<tr>\n";
        jumperHeader += "\t\t\t\t<td>\n";
        jumperHeader += "\t\t\t\t\t<table width='100%' border='0' cellspacing='0' cellpadding='3' bgcolor='#ffffff'>\n";
        jumperHeader += "\t\t\t\t\t\t<tr>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>Pos:</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("TerminalStart") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("TerminalEnd") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t\t<td bgcolor='#cecece'><b>" + Language.getTextItem("LelPos") + "</b></td>\n";
        jumperHeader += "                                                       <td bgcolor='#cecece'><b>" + Language.getTextItem("LelNumber") + "</b></td>\n";
        jumperHeader += "\t\t\t\t\t\t</tr>\n";

        //write
        jumperList += jumperHeader;
    }

    /**
     * adds a new item to the LEL list HTML page
     */
    public static void addLelListItem(String pos, String terStart, String terStartPos, String terEnd,
                                      String terEndPos, String notched, String lelPos, String lelNumber, String poles) {
        // Builds one five-cell row matching beginLelListTable, in the same format as a jumper row
        // but without the notched-terminals cell.
        String jumperItem = "";

        jumperItem += "\t\t\t\t\t\t<tr>\n";
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'><font color='#5b5b5b'>" + pos + "</font></td>\n";
        // The start and end cells use the same "terminal (ZeichPos text + position)" form as the
        // jumper rows.
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + terStart + " (" + Language.getTextItem("ZeichPos") +
                terStartPos + ")</td>\n";
        jumperItem += "\t\t\t\t\t\t\t<td bgcolor='#e3e3e3'>" + terEnd + " (" + Language.getTextItem("ZeichPos") +
                terEndPos + ")</td>\n";
        jumperItem += "\t\t\t\t\t\t\t<td align='center' bgcolor='#e3e3e3'>" +  lelPos + "</td>\n";
        // For lelNumber "L2" and poles "6" the last cell reads "L2 (6 Pole)".
        jumperItem += "                                                       <td bgcolor='#e3e3e3'>" +  lelNumber +
                " (" + poles + " Pole)</td>\n";
        jumperItem += "\t\t\t\t\t\t</tr>\n";

        //write
        jumperList += jumperItem;
    }

    /**
     * closes the table with the LEL list information
     */
    public static void endLelListTable() {
        // Closes the nested LEL table, its cell and its row.
        String markingTableEnd = "";

        markingTableEnd += "\t\t\t\t\t</table>\n";
        markingTableEnd += "\t\t\t\t</td>\n";
        markingTableEnd += "\t\t\t</tr>\n";

        //write
        jumperList += markingTableEnd;
    }

    /**
     * ends the current HTML page
     */
    public static void addLelListPageEnd() {
        // Closes the outer table of an LEL page that continues.
        String pageEnd = "";
        pageEnd += "\t\t</table>\n";
        jumperList += pageEnd;
    }

    /**
     * add the end-tag to the LEL list HTML page
     */
    public static void addLelListLastPageEnd(String note) {
        // Adds the closing note row with the HTMLLelEnd caption to jumperList and closes the outer
        // table.
        note = escapeHtml(note);
        String lastPageEnd = "";
        lastPageEnd += "\t\t\t<tr>\n";
        lastPageEnd += "\t\t\t\t<td bgcolor='#e3e3e3'>" + Language.getTextItem("HTMLLelEnd") + ": " + note + "</td>\n";
        lastPageEnd += "\t\t\t</tr>\n";
        lastPageEnd += "\t\t</table>\n";

        //write
        jumperList += lastPageEnd;
    }

    /**
     * return the complete HTML-string
     * @return HTML LEL-list-string
     */
    public static String getLelList() {
        // Returns the same buffer as getJumperList, so the result contains both jumper and LEL
        // sections in call order.
        return jumperList;
    }

    /**
     * encodes the HTML special characters of a plain text value
     */
    private static String escapeHtml(String text) {
        // A null input is returned unchanged rather than turned into an empty string; when a
        // caller concatenates it into markup, Java writes the four letters "null".
        if (text == null) {
            return null;
        }
        // The builder starts at the input length and grows as entities are added. For example,
        // "a&b" has 3 characters and becomes "a&amp;b" with 7.
        StringBuilder sb = new StringBuilder(text.length());
        // The loop works on UTF-16 chars; characters outside the five cases, including both halves
        // of a surrogate pair, fall to the default branch and are copied unchanged.
        for (char c : text.toCharArray()) {
            switch (c) {
                // '&' must map to an entity so that text such as "&lt;" in the input stays literal
                // instead of being read as markup.
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                // Double and single quotes are encoded too, so the result also fits inside
                // attribute values, whether they are quoted with '...' as in this class or with
                // "...".
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                // All other characters, including umlauts and other non-ASCII letters, are
                // appended unchanged and rely on the UTF-8 charset declared in the document head.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
