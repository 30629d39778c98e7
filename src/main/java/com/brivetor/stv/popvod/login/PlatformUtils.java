/*
 * Builds a device identity for login from platform sources. fillFromPlatform first takes a chip id
 * from a sysfs file and falls back to a 12-character MAC-like system property. When either gives
 * an id, it writes chip id, run data, software version and date into the UserInfo and returns
 * true. System properties are read by reflection on android.os.SystemProperties. getPlatformId
 * supplies a 10-character id that LoginManager uses when no chip id is found.
 */
package com.brivetor.stv.popvod.login;

import android.text.TextUtils;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.BoxUtils;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.login.UserInfo;
import com.brivetor.stv.popvod.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

public class PlatformUtils {

    public static boolean fillFromPlatform(UserInfo mUserInfo) {
        String chipId = null;
        try {
            String filename = "/sys/class/efuse/usid";
            File file = new File(filename);
            if (file.exists() && file.isFile()) {
                FileInputStream fin = new FileInputStream(file);
                byte[] data = new byte[64];
                int n = fin.read(data);
                fin.close();
                // A read returns -1 only at end of file; an empty read still yields "" here, and
                // that counts as an id below.
                if (n >= 0) {
                    chipId = new String(data, 0, n);
                    if (chipId != null && chipId.length() > 12) {
                        // Only the first 12 characters of the file content are kept.
                        chipId = chipId.substring(0, 12);
                    }
                    AppLog.i("PlatformUtils", "file chipId = " + chipId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", new Class<?>[]{String.class});

            // Falls back to the property only when the file gave no id.
            if (chipId == null) {
                String mac = (String) get.invoke(c.newInstance(), "ubootenv.var.flag1");
                AppLog.i("PlatformUtils", "mac = " + mac);

                if (!TextUtils.isEmpty(mac)) {
                    // Only one separator kind is stripped, colons first. Six colon-separated pairs
                    // give 12 characters and are accepted; any other length is rejected.
                    if (mac.contains(":")) {
                        mac = mac.replace(":", "");
                    } else if (mac.contains(".")) {
                        mac = mac.replace(".", "");
                    }
                    if (mac.length() == 12) {
                        chipId = mac;
                        AppLog.i("PlatformUtils", "mac chipId = " + chipId);
                    }
                }
            }

            if (chipId != null) {
                // The chip id is the MAC followed by the raw id. Run data encodes the MAC plus the
                // last six characters of that chip id, so an id ending in abcdef gives MAC +
                // "abcdef" as the source.
                String chip = mUserInfo.getMac() + chipId;
                mUserInfo.setChipid(chip);
                mUserInfo.setRun_data(encodeRunData(mUserInfo.getMac() + chip.substring(chip.length() - 6)));
                if (BoxUtils.isSelfBox() || BoxUtils.isGenericBox()) {
                    mUserInfo.setSw_version(DeviceUtil.getVersionName(MyApplication.mContext));
                } else {
                    String tmpVer = (String) get.invoke(c.newInstance(), "ro.build.software.version");
                    AppLog.i("PlatformUtils", "ro.build.software.version : " + tmpVer);
                    if (!TextUtils.isEmpty(tmpVer)) {
                        if (tmpVer.contains("(")) {
                            tmpVer = tmpVer.substring(tmpVer.indexOf("(") + 1, tmpVer.indexOf(")"));
                        }
                        mUserInfo.setSw_version(tmpVer.substring(1, 8));
                    }
                }
                mUserInfo.setC_date("2022-01-12-11-36-56");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * \brief Get run data
     *
     * @param source the source to generate rundata
     * @return run data
     */
    public static String encodeRunData(String source) {

        AppLog.i("PlatformUtils", "Rundata source = " + source);

        String outdata = "";
        try {
            char[] data = source.toCharArray();
            StringBuffer stringbuffer = new StringBuffer();
            if (null != data) {
                // Each character becomes the hex of its remapped low byte with no zero padding, so
                // an output of 0x05 adds just "5" and the result length varies; for example, 'A'
                // adds "28".
                for (int i = 0; i < data.length; i++) {
                    stringbuffer.append(Integer.toHexString(remapBits(data[i])));
                }
            }
            outdata = stringbuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return outdata;
    }

    /**
     * \brief bit's swap
     *
     * @param ch the char need to shift
     * @return the char with its low eight bits rearranged
     */
    static char remapBits(char ch) {
        // Moves bits from input to output as 3→0, 7→1, 4→2, 0→3, 2→4, 6→5, 5→6 and 1→7, dropping
        // higher bits; for example, 'A' (0x41, bits 0 and 6) becomes bits 3 and 5, which is 0x28.
        char out = 0;

        if ((ch & 8) > 0) {
            out |= 1;
        }
        if ((ch & 128) > 0) {
            out |= 2;
        }
        if ((ch & 16) > 0) {
            out |= 4;
        }
        if ((ch & 1) > 0) {
            out |= 8;
        }
        if ((ch & 4) > 0) {
            out |= 16;
        }
        if ((ch & 64) > 0) {
            out |= 32;
        }
        if ((ch & 32) > 0) {
            out |= 64;
        }
        if ((ch & 2) > 0) {
            out |= 128;
        }

        return out;
    }

    /**
     * \brief Get platform id, first try to get 'platform_id' from 'SystemProperties',
     * second if successful, cut it to 10 bytes; otherwise, set it to "ThirdPf".
     * If its length is smaller than 10, add '0' after the string.
     *
     * @return A 10-bytes string
     */
    public static String getPlatformId() {
        String platformId = "ThirdPf";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", new Class<?>[]{String.class});
            // Any reflection failure leaves the "ThirdPf" default.
            platformId = (String) get.invoke(c.newInstance(), "platform_id");
        } catch (Exception ex) {
            AppLog.e("PlatformUtils", ex.toString());
        }

        // Keeps the last ten characters, so "123456789012" becomes "3456789012". Shorter ids are
        // right-padded with '0', so "ThirdPf" becomes "ThirdPf000".
        if (platformId.length() >= 10) {
            platformId = platformId.substring(platformId.length() - 10, platformId.length());
        } else {
            while (platformId.length() < 10) {
                platformId += "0";
            }
        }
        return platformId;
    }
}
