// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.framework.communication.util;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;

public class IOUtils {
    public static void sendFully(OutputStream os, String msg) throws IOException {
        os.write(msg.getBytes(RequestContextUtils.getCharset()));
        os.flush();
    }

    public static String readFully(InputStream is) throws IOException {
        return new String(ByteStreams.toByteArray(is), RequestContextUtils.getCharset());
    }
}
