/*
 * Loads emoticon entries from the biaoqing.xml asset. Each tx or qq element becomes a BiaoqingDo
 * appended to F.txBiaoqings or F.qqBiaoqings. When the element closes, the entry is also indexed
 * in F.biaoqingIdCache by resource id and in F.biaoqingValueCache by value. The method is
 * synchronized and returns immediately when both lists already hold entries, so once both are
 * filled, later calls do nothing.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.util.Xml;

import com.selrono.pp.F;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {

    public static synchronized void initBiaoqing(Context context){
        // If only one list has entries, the whole file is parsed again and entries are appended to
        // both lists.
        if(F.txBiaoqings.size()>0&&F.qqBiaoqings.size()>0){
            return;
        }
        BiaoqingDo biaoqingDo = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        InputStream in = null;
        try {

            in=context.getAssets().open("biaoqing.xml");
            xmlPullParser.setInput(in,"UTF-8");

            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // A new entry is added to its list before its fields are read; the id,
                        // name and value tags below then fill that same object.
                        if(xmlPullParser.getName().equals("tx")){
                            biaoqingDo = new BiaoqingDo();
                            F.txBiaoqings.add(biaoqingDo);
                        }else if(xmlPullParser.getName().equals("qq")){
                            biaoqingDo = new BiaoqingDo();
                            F.qqBiaoqings.add(biaoqingDo);
                        }else if(xmlPullParser.getName().equals("id")){
                            // Moves onto the element's text, so the text must follow the start tag
                            // directly.
                            xmlPullParser.next();
                            // The element content names a drawable resource; its id is looked up
                            // in the application's resources.
                            biaoqingDo.setId(context.getResources().getIdentifier(
                                    xmlPullParser.getText(), "drawable", context.getPackageName()));
                        }else if(xmlPullParser.getName().equals("name")){
                            xmlPullParser.next();
                            biaoqingDo.setName(xmlPullParser.getText());
                        }else if(xmlPullParser.getName().equals("value")){
                            xmlPullParser.next();
                            biaoqingDo.setValue(xmlPullParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Caching waits for the closing tag, by which point id and value have been
                        // read; setting biaoqingDo to null ends the entry.
                        if(xmlPullParser.getName().equals("tx")||xmlPullParser.getName().equals("qq")){
                            F.biaoqingIdCache.put(biaoqingDo.getId(),biaoqingDo);
                            F.biaoqingValueCache.put(biaoqingDo.getValue(),biaoqingDo);
                            biaoqingDo=null;
                        }
                        break;
                }
                event = xmlPullParser.next();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            // The stream is closed on every path once it has been opened.
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * One emoticon entry: a drawable resource id, a name and a value string, all read from the
     * asset.
     */
    public static class BiaoqingDo{
        private int id;
        private String name;
        private String value;

        public BiaoqingDo() {
            super();
        }

        public BiaoqingDo(int id) {
            super();
            this.id = id;
        }

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }
}
