package push;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydevia.data.PmsTranslateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The alarm message type names and icons that the cloud translates ("pms" translations): the list
 * of the phone's language kept in memory, each language's list saved in the preferences, and the
 * icons downloaded to the app folder as pmsFilePath/&lt;type&gt;.png, where the alarm lists read them.
 */
public class PmsTranslateManager {
    private static final String KEY_PREFIX = "pms_translate_";
    private static final String ICON_DIR = "pmsFilePath";

    private static final PmsTranslateManager INSTANCE = new PmsTranslateManager();

    private List<PmsTranslateBean> translateList = new ArrayList<>();
    private OkHttpClient httpClient;

    private PmsTranslateManager() {
    }

    public static PmsTranslateManager getInstance() {
        return INSTANCE;
    }

    /** The list of the phone's language (never null). */
    public synchronized List<PmsTranslateBean> getTranslateList() {
        return translateList;
    }

    public List<PmsTranslateBean> getTranslates() {
        return getTranslateList();
    }

    public synchronized void setTranslateList(List<PmsTranslateBean> list) {
        translateList = list != null ? list : new ArrayList<PmsTranslateBean>();
    }

    /** Keeps a language's list (JSON) for the next start. */
    public void saveTranslate(String json, String language, Context context) {
        PreferenceHelper.getInstance(context).putString(KEY_PREFIX + language, json);
    }

    /** Loads the saved list of the phone's language into memory. */
    public void loadLocal(Context context) {
        String json = PreferenceHelper.getInstance(context).getString(KEY_PREFIX + AppUtils.getPmsLanguage(), "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Type type = new TypeToken<List<PmsTranslateBean>>() {
            }.getType();
            List<PmsTranslateBean> list = new Gson().fromJson(json, type);
            setTranslateList(list);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the icons of the entries on a worker thread: an entry with a url replaces its
     * type's icon, an entry whose icon was deleted removes it.
     */
    public void downloadIcons(Context context, List<PmsTranslateBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final File dir = new File(AppUtils.getAppDir(context), ICON_DIR);
        final List<PmsTranslateBean> entries = new ArrayList<>(list);
        new Thread(() -> {
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            for (PmsTranslateBean bean : entries) {
                if (TextUtils.isEmpty(bean.getEt())) {
                    continue;
                }
                File icon = new File(dir, bean.getEt() + ".png");
                if (bean.isIcDel()) {
                    icon.delete();
                } else if (!TextUtils.isEmpty(bean.getUrl())) {
                    download(bean.getUrl(), icon);
                }
            }
        }, "pms-icons").start();
    }

    private void download(String url, File target) {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        File part = new File(target.getPath() + ".part");
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
            e.printStackTrace();
        }
    }
}
