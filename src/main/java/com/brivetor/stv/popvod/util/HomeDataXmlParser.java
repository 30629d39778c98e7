/*
 * Pulls two sizes out of an XML string into a DownloadProgressEvent tagged with the given file id.
 * It walks the start tags until it finds datainfo and reads that tag's end attribute as the total
 * size. It then inspects the very next event: if that is a range element whose first attribute is
 * "1" and whose second is numeric, the second becomes the download size and the event is returned.
 * Every other outcome, including any exception, gives null.
 */
package com.brivetor.stv.popvod.util;

import android.util.Xml;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.stv.popvod.event.DownloadProgressEvent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class HomeDataXmlParser {

    public static DownloadProgressEvent parseDataInfo(String xmlStr, String fileID) {
        DownloadProgressEvent dataInfo = new DownloadProgressEvent();
        dataInfo.setFileId(fileID);
        XmlPullParser dataPullParser = Xml.newPullParser();
        try {
            InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
            dataPullParser.setInput(inputStream, "utf-8");
            int dataPullEventType = dataPullParser.getEventType();
            String tempValue;
            while (dataPullEventType != XmlPullParser.END_DOCUMENT) {
                tempValue = dataPullParser.getName();
                if (dataPullEventType == XmlPullParser.START_TAG) {
                    if ("datainfo".equals(tempValue)) {
                        for (int attributeIndex = 0; attributeIndex < dataPullParser.getAttributeCount(); attributeIndex++) {
                            if("end".equals(dataPullParser.getAttributeName(attributeIndex))) {
                                // A non-numeric end value leaves the total size unset, but parsing
                                // continues.
                                if (CommonUtils.isNumber(dataPullParser.getAttributeValue(attributeIndex))){
                                    // Integer.valueOf throws for values beyond the int range; the
                                    // catch below then makes the method return null.
                                    dataInfo.setTotalSize(Integer.valueOf(dataPullParser.getAttributeValue(attributeIndex)));
                                }
                                break;
                            }
                        }
                        // Only the event right after the datainfo start tag is examined. If that
                        // event is text or a different tag, the check fails and the loop moves on,
                        // and no later range is considered.
                        dataPullEventType = dataPullParser.next();

                        // Attributes are matched by position, not by name. Example: <datainfo
                        // end="2048"><range a="1" b="512"/> gives a total of 2048 and a downloaded
                        // size of 512.
                        if ("range".equals(dataPullParser.getName()) && "1".equals(dataPullParser.getAttributeValue(0))
                                && CommonUtils.isNumber(dataPullParser.getAttributeValue(1))) {
                            dataInfo.setDownloadSize(Integer.valueOf(dataPullParser.getAttributeValue(1)));
                            return dataInfo;
                        }
                    }
                }
                dataPullEventType = dataPullParser.next();
            }
        } catch (Exception e) {
            // A parse error, a null xmlStr or a failed number conversion all end here, and the
            // method returns null.
            AppLog.i("SaxParserXml", "parseHomeData DocumentException:" + e.toString());
        }

        // Also reached when the document ends without a matching datainfo/range pair, even if the
        // total size was already set.
        return null;
    }
}
