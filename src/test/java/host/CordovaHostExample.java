package host;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.util.Xml;

import com.avos.avoscloud.AVUser;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import Easemob.ChatHelper;

/**
 * Plays the Cordova app's part under Robolectric: reads plugin.xml as Cordova reads config.xml,
 * starts the plug-ins and runs the calls of a file, one "SERVICE ACTION JSON-ARRAY" a line.
 * Run: mvn -q test -Dtest=CordovaHostExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHostExample {

    private static final Pattern SMS_CODE = Pattern.compile("@sms:([^\"]*)");

    /** A web view whose context is the application and which hands each result to the sink. */
    public static CordovaWebView mockWebView(BiConsumer<String, PluginResult> sink) {
        CordovaWebView webView = mock(CordovaWebView.class);
        when(webView.getContext()).thenReturn(RuntimeEnvironment.getApplication());
        doAnswer(call -> {
            sink.accept(call.getArgument(1), call.getArgument(0));
            return null;
        }).when(webView).sendPluginResult(any(), any());
        return webView;
    }

    /** Builds the plug-in manager from plugin.xml and starts the onload plug-ins. */
    public static PluginManager start(CordovaWebView webView) throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        try (Reader in = new FileReader("plugin.xml")) {
            xml.setInput(in);
            config.parse(xml);
        }
        // No CordovaInterface: it needs AppCompatActivity, which is not on the class path.
        PluginManager pluginManager = new PluginManager(webView, null, config.getPluginEntries());
        pluginManager.init();
        return pluginManager;
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("give the calls file: -Dcalls=FILE");
        }
        PluginManager pluginManager = start(mockWebView((callbackId, result) -> System.out.println(
                callbackId + " " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage())));
        System.out.println("Easemob SDK initialized: " + ChatHelper.getInstance().isSdkInited());
        List<String> lines = Files.readAllLines(Paths.get(calls));
        for (int n = 1; n <= lines.size(); n++) {
            String[] call = lines.get(n - 1).trim().split("\\s+", 3);
            if (call.length < 2) {
                continue;
            }
            // @sms:PHONE stands for the code last sent to PHONE, as its owner would type it.
            Matcher sms = SMS_CODE.matcher(call.length > 2 ? call[2] : "[]");
            StringBuffer args = new StringBuffer();
            while (sms.find()) {
                sms.appendReplacement(args, String.valueOf(AVUser.lastSmsCode(sms.group(1))));
            }
            sms.appendTail(args);
            pluginManager.exec(call[0], call[1], "line " + n, args.toString());
        }
    }
}
