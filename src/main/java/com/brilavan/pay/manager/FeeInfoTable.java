/*
 * Loads a table of fee points from XML and looks one up by price and channel. parse walks the
 * document with a pull parser and turns every fee start tag into a FeeItem, keeping document
 * order. findFee then returns the first item whose price matches and whose channel is unset or
 * equal to the one asked for. When several items match, their order in the file decides which one
 * wins.
 */
package com.brilavan.pay.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// 计费点表: <fee name="" price="分" code="" subcode="" channel="可选"/>
public class FeeInfoTable {
    private final List<FeeItem> feeItems = new ArrayList<FeeItem>();

    public static FeeInfoTable parse(InputStream in) throws Exception {
        FeeInfoTable table = new FeeInfoTable();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "fee".equals(parser.getName())) {
                String channel = parser.getAttributeValue(null, "channel");
                // A missing or non-numeric price or channel makes parseInt or valueOf throw
                // NumberFormatException, and parse then returns no table. The name and code
                // attributes may come back null.
                table.feeItems.add(new FeeItem(parser.getAttributeValue(null, "name"),
                        Integer.parseInt(parser.getAttributeValue(null, "price")),
                        parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "subcode"),
                        channel == null ? null : Integer.valueOf(channel)));
            }
        }
        return table;
    }

    public List<FeeItem> getFeeItems() {
        // The live list is returned, so a caller that changes it changes the table.
        return feeItems;
    }

    public FeeItem findFee(int channelType, int amount) {
        for (FeeItem item : feeItems) {
            // An item with no channel matches any channel type. With items (price 100, channel 7)
            // and (price 200, no channel), findFee(8, 200) returns the second item and findFee(8,
            // 100) returns null.
            if (item.price == amount && (item.channel == null || item.channel == channelType)) {
                return item;
            }
        }
        return null;
    }

    public static class FeeItem {
        private final String name;
        private final int price;
        private final String feeCode;
        private final String feeSubCode;
        /**
         * Null means the fee applies to every channel.
         */
        private final Integer channel;

        public FeeItem(String name, int price, String feeCode, String feeSubCode, Integer channel) {
            this.name = name;
            this.price = price;
            this.feeCode = feeCode;
            this.feeSubCode = feeSubCode;
            this.channel = channel;
        }

        public String getName() { return name; }
        public int getPrice() { return price; }
        public String getFeeCode() { return feeCode; }
        public String getFeeSubCode() { return feeSubCode; }
    }
}
