/*
 * Keeps one AlarmPushLinkInfo per device id in push_link_info.xml under the app storage path; the
 * file holds JSON text, and linkInfoCache is its in-memory copy. Saves always reload the file,
 * merge entries by devId and rewrite it. Reads and removes load the file only while the cache is
 * null and otherwise use the cache. When the file is absent, the saves create it, while reads
 * return null and removes do nothing. Exceptions are caught and printed, so callers see only a
 * null result or no change.
 */
package push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import common.BytesUtils;
import app.util.AppUtils;

public class PushLinkStore {
    public static PushLinkStore instance;
    /**
     * Shared by all methods, with null meaning not yet loaded; once it is set, reads and removes
     * do not reread the file, so changes made to the file elsewhere go unseen.
     */
    public JSONObject linkInfoCache;
    public static PushLinkStore getInstance() {
        if (instance == null) {
            instance = new PushLinkStore();
        }
        return instance;
    }

    /**
     * Saving always rereads the file into the cache before adding, so entries already on disk are
     * kept and an existing devId is overwritten. A file that is empty or parses to null counts as
     * holding no entries.
     */
    public void saveLinkInfo(Context context, AlarmPushLinkInfo linkInfo) {
        if (linkInfo == null || context == null) {
            return;
        }
        try {
            String fileName = AppUtils.getStoragePath(context) + File.separator + "push_link_info.xml";
            if (FileUtils.isFile(fileName)) {
                byte[] targetBytes = FileUtils.readFileBytes(fileName);
                // If the file exists but readFileBytes returns null, nothing is saved and the
                // cache keeps its earlier contents.
                if (targetBytes != null) {
                    linkInfoCache = JSON.parseObject(BytesUtils.bytesToString(targetBytes));
                    if (linkInfoCache == null) {
                        linkInfoCache = new JSONObject();
                    }
                    linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                    FileUtils.writeFile(fileName, linkInfoCache.toJSONString());
                }
            } else {
                // No file yet: start an empty object, discarding any earlier cache, and create the
                // file with this single entry.
                linkInfoCache = new JSONObject();
                linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                FileUtils.writeFile(fileName, linkInfoCache.toJSONString());
            }
            System.out.println("createLinkInfo:" + linkInfo.getDevId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same merge as saveLinkInfo, applied to a list; a later element with a repeated devId
     * overwrites an earlier one, and an empty list still rewrites the file, as "{}" if none
     * existed.
     */
    public void saveAllLinkInfo(Context context, List<AlarmPushLinkInfo> linkInfoList) {
        if (linkInfoList == null || context == null) {
            return;
        }
        try {
            String fileName = AppUtils.getStoragePath(context) + File.separator + "push_link_info.xml";
            if (FileUtils.isFile(fileName)) {
                byte[] targetBytes = FileUtils.readFileBytes(fileName);
                if (targetBytes != null) {
                    linkInfoCache = JSON.parseObject(BytesUtils.bytesToString(targetBytes));
                    if (linkInfoCache == null) {
                        linkInfoCache = new JSONObject();
                    }

                    for (AlarmPushLinkInfo linkInfo : linkInfoList) {
                        linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                    }
                    FileUtils.writeFile(fileName, linkInfoCache.toJSONString());
                }
            } else {
                linkInfoCache = new JSONObject();
                for (AlarmPushLinkInfo linkInfo : linkInfoList) {
                    linkInfoCache.put(linkInfo.getDevId(), linkInfo);
                }
                FileUtils.writeFile(fileName, linkInfoCache.toJSONString());
            }
            System.out.println("createAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AlarmPushLinkInfo getLinkInfo(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return null;
        }
        try {
            String fileName = AppUtils.getStoragePath(context) + File.separator + "push_link_info.xml";
            if (FileUtils.isFile(fileName)) {
                // The file is loaded only on first use; if it parses to null the cache stays null
                // and is tried again on the next call.
                if (linkInfoCache == null) {
                    byte[] targetBytes = FileUtils.readFileBytes(fileName);
                    if (targetBytes != null) {
                        linkInfoCache = JSON.parseObject(BytesUtils.bytesToString(targetBytes));
                    }
                }
                if (linkInfoCache != null) {
                    if (linkInfoCache.containsKey(devId)) {
                        // The cache can hold AlarmPushLinkInfo objects put by the saves or parsed
                        // JSON read from the file, so getObject converts either form.
                        return linkInfoCache.getObject(devId, AlarmPushLinkInfo.class);
                    }
                }
            }
            // Reached only when no entry was returned.
            System.out.println("getLinkInfo:" + devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<AlarmPushLinkInfo> getAllLinkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String fileName = AppUtils.getStoragePath(context) + File.separator + "push_link_info.xml";
            if (FileUtils.isFile(fileName)) {
                // An existing file always produces a list, empty if nothing parses; null means no
                // context, no file or an exception.
                List<AlarmPushLinkInfo> linkInfo = new ArrayList<>();
                if (linkInfoCache == null) {
                    byte[] targetBytes = FileUtils.readFileBytes(fileName);
                    linkInfoCache = JSON.parseObject(BytesUtils.bytesToString(targetBytes));
                }
                if (linkInfoCache != null) {
                    Set<String> devIdList = linkInfoCache.keySet();
                    for (String devId : devIdList) {
                        linkInfo.add(linkInfoCache.getObject(devId, AlarmPushLinkInfo.class));
                    }
                }
                System.out.println("getAllLinkInfo");
                return linkInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeLinkInfo(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return;
        }
        try {
            String fileName = AppUtils.getStoragePath(context) + File.separator + "push_link_info.xml";
            if (FileUtils.isFile(fileName)) {
                if (linkInfoCache == null) {
                    byte[] targetBytes = FileUtils.readFileBytes(fileName);
                    if (targetBytes != null) {
                        linkInfoCache = JSON.parseObject(BytesUtils.bytesToString(targetBytes));
                    }
                }
                // The file is rewritten even when devId was absent, so it ends up matching the
                // cache.
                if (linkInfoCache != null) {
                    if (linkInfoCache.containsKey(devId)) {
                        linkInfoCache.remove(devId);
                    }
                    FileUtils.writeFile(fileName, linkInfoCache.toJSONString());
                }
            }
            System.out.println("removeLinkInfo:" + devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes several ids from the cache and then writes the file once for the whole batch.
     */
    public void removeAllLinkInfo(Context context, List<String> devIdList) {
        if (devIdList == null || context == null) {
            return;
        }
        try {
            String fileName = AppUtils.getStoragePath(context) + File.separator + "push_link_info.xml";
            if (FileUtils.isFile(fileName)) {
                if (linkInfoCache == null) {
                    byte[] targetBytes = FileUtils.readFileBytes(fileName);
                    if (targetBytes != null) {
                        linkInfoCache = JSON.parseObject(BytesUtils.bytesToString(targetBytes));
                    }
                }
                if (linkInfoCache != null) {
                    for (String devId : devIdList) {
                        if (linkInfoCache.containsKey(devId)) {
                            linkInfoCache.remove(devId);
                        }
                    }
                    FileUtils.writeFile(fileName, linkInfoCache.toJSONString());
                }
            }
            System.out.println("removeAllLinkInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
