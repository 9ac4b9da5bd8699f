/*
 * Stores and looks up sticker packs and stickers in a Realm database, and keeps the sticker image
 * files in a cache folder. Packs are created as empty placeholders when first seen, which starts a
 * GetStickerPack task. That task's JSON is expected to pass through addStickerPack, which fills in
 * the pack's details and stickers. Each sticker's file is named by its cache key plus its type:
 * saveSticker writes it, getStickerPath and getStickerInfo rebuild the name, and trimCache deletes
 * files when the folder grows too large. The user's current packs are the list held by the first
 * UserAccount, which several methods read or change.
 */
package com.fenvetia.facetts.common;

import android.util.Log;

import com.fenvetia.facetts.common.media.AssetCache;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.GetStickerPack;
import com.fenvetia.facetts.model.Sticker;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.ui.FacettsApplication;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerManager {

    private static final String logTag = StickerManager.class.getSimpleName();
    /**
     * Shared folder for the sticker files that saveSticker writes and that getStickerPath and
     * trimCache read.
     */
    public static File stickerDir = new File(FacettsApplication.getCacheDirectory() + File.separator + "sticker");

    /**
     * Maps pack id plus icon to a file path for the life of the process; nothing shown here ever
     * removes an entry.
     */
    private static HashMap keyCache = new HashMap<>();
    /**
     * Pack ids already passed to GetStickerPack by requestStickerPack, so that each id is
     * requested at most once per process.
     */
    private static List requestedPacks = new ArrayList();

    /**
     * Works on the caller's Realm and leaves it open. A missing pack is created with only its id
     * set, and a GetStickerPack task is started for it, so callers get an empty pack until that
     * task has filled it in. This path does not record the id in requestedPacks. Any exception
     * cancels the transaction and returns null.
     */
    public static StickerPack getStickerPack(Realm realm, String packID) {
        StickerPack pack = null;

        try {
            RealmResults results = realm.where(StickerPack.class).equalTo("packID", packID).findAll();

            if (results.size() > 0) {
                pack = (StickerPack) results.first();
            } else {
                realm.beginTransaction();

                pack = realm.createObject(StickerPack.class);
                pack.setPackID(packID);

                realm.commitTransaction();

                List ids = new ArrayList();
                ids.add(packID);

                FlowController
                        .getInstance()
                        .startAsyncTask(GetStickerPack.class, ids);
            }
        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "getStickerPack - " + ex.getMessage());
            pack = null;
        }

        return pack;
    }

    /**
     * The cache key joins the two strings with no separator, so pack "p1" with icon "a.png" gives
     * "p1a.png".
     */
    public static String getStickerPath(String pack, String icon) {
        String key = pack + icon;
        String path = null;

        // Only found paths are cached; a null result is looked up in Realm again on the next call.
        if (keyCache.containsKey(key)) {
            path = (String) keyCache.get(key);
        } else {
            // This Realm is opened only on a cache miss and is closed in the finally block below.
            Realm realm = FlowController.getInstance().getDataAccess().getRealm();

            try {
                RealmResults results = realm.where(StickerPack.class).equalTo("packID", pack).findAll();

                if (results.size() > 0) {
                    StickerPack stickerPack = (StickerPack) results.first();

                    results = stickerPack.getStickers().where().equalTo("icon", icon).findAll();

                    if (results.size() > 0) {
                        Sticker sticker = (Sticker) results.first();
                        // For example, cache key "k7" with type ".gif" gives "k7.gif", the same
                        // name that saveSticker builds from those two values.
                        String fileName = sticker.getCacheKey() + sticker.getType();

                        path = stickerDir + File.separator + fileName;
                        keyCache.put(key, path);
                    } else {
                        path = null;
                    }
                } else {
                    path = null;
                }
            } finally {
                realm.close();
            }
        }

        return path;
    }

    /**
     * The path argument is the file's base name, usually a sticker's cache key, and type is
     * appended to it. Returns the written file's path, or null if the write fails.
     */
    public static String saveSticker(String path, String type, byte[] data) {
        if (!stickerDir.exists())
            stickerDir.mkdirs();

        File file = new File(stickerDir, path + type);
        // Any existing file is deleted first, so the new data replaces it completely.
        if (file.exists())
            file.delete();

        try {
            FileOutputStream fos = new FileOutputStream(file.getPath());
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file.getPath();
    }

    // Deletes sticker files until the folder is back under 50 MB
    public static void trimCache() {
        // 50 MB is 52,428,800 bytes.
        long maxSize = 50 * 1024 * 1024;
        long size = AssetCache.folderSize(stickerDir);
        long trimCount = 0;
        long trimSize = 0;

        if (size > maxSize) {
            // trimCount is the number of bytes to free. A 60 MB folder gives 10,485,760, and
            // deletion stops once the deleted files add up to at least that.
            trimCount = size - maxSize;

            File[] files = stickerDir.listFiles();

            // FileTimeComparator sets the order of deletion, so the files it puts first are
            // removed first.
            Arrays.sort(files, new FileTimeComparator());

            for (int i = 0; i < files.length; i++) {

                File file = files[i];

                // Subfolders are skipped and do not count toward trimSize.
                if (file.isFile()) {
                    trimSize += file.length();
                    file.delete();

                    if (trimSize >= trimCount)
                        break;
                }
            }
        }
    }

    /**
     * Only packs in the account's current list are updated; an id not in that list is ignored
     * without error.
     */
    public static void setStickerPackPosition(String id, int pos, boolean archive) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            UserAccount account = realm.where(UserAccount.class).findFirst();
            RealmResults results = account.getStickerPacks().where().equalTo("packID", id).findAll();

            if (results.size() > 0) {
                StickerPack pack = (StickerPack) results.first();

                realm.beginTransaction();

                pack.setArchived(archive);
                pack.setPosition(pos);

                realm.commitTransaction();
            }
        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "setStickerPackPosition - " + ex.getMessage());
        } finally {
            realm.close();
        }
    }

    public static void updateStickerLastUse(String pack, String icon, long ts) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            // Auto-refresh is turned off while the sticker is found and written, and the finally
            // block turns it back on whether or not the update succeeds.
            realm.setAutoRefresh(false);

            // Finds the sticker by its own packID field, which addStickerPack sets, not through a
            // pack's sticker list.
            RealmResults results = realm.where(Sticker.class).equalTo("packID", pack).equalTo("icon", icon).findAll();
            if (results.size() > 0) {
                Sticker sticker = (Sticker) results.first();

                realm.beginTransaction();
                sticker.setLastUseTimeStamp(ts);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "addStickerToHisto - " + ex.getMessage());
        } finally {
            realm.setAutoRefresh(true);
            realm.close();
        }
    }

    /**
     * Reads a pack's JSON: "packID", an optional "version", optional "infos" with "credits" and
     * "name", and a "stickers" array. A new pack is always written. An existing pack is rewritten
     * only when the JSON has a version that differs from the stored one. If the pack exists and
     * the version matches or is missing, nothing is written.
     */
    public static void addStickerPack(JSONObject jsonObject) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();
        StickerPack pack;
        boolean update = false;

        try {
            String id = jsonObject.getString("packID");

            // Both branches that set update open a transaction, and it is committed once at the
            // end of the update block.
            if (realm.where(StickerPack.class).equalTo("packID", id).count() > 0) {
                Log.i(logTag, "addStrickerPack - allready existing");
                pack = realm.where(StickerPack.class).equalTo("packID", id).findFirst();

                if (jsonObject.has("version")) {
                    if (jsonObject.getInt("version") != pack.getVersion()) {
                        //si la version n'est pas la m√®me on update le pack
                        realm.beginTransaction();

                        // The old stickers are queried before the list is replaced, so they can
                        // still be deleted from Realm after the pack no longer links to them.
                        RealmResults<Sticker> stickers = pack.getStickers().where().findAll();
                        pack.setStickers(new RealmList<Sticker>());
                        stickers.deleteAllFromRealm();

                        Log.i(logTag, "addStrickerPack - version !=");
                        update = true;
                    }
                }
            } else {
                realm.beginTransaction();

                pack = realm.createObject(StickerPack.class);
                pack.setPackID(id);

                update = true;

                Log.i(logTag, "addStrickerPack - creation");
            }

            if (update) {
                if (jsonObject.has("version"))
                    pack.setVersion(jsonObject.getInt("version"));

                // Missing credits or name are stored as empty strings, so an update also clears
                // values that were stored before.
                if (jsonObject.has("infos")) {
                    JSONObject infos = jsonObject.getJSONObject("infos");

                    if (infos.has("credits"))
                        pack.setCredit(infos.getString("credits"));
                    else
                        pack.setCredit("");

                    if (infos.has("name"))
                        pack.setDisplayName(infos.getString("name"));
                    else
                        pack.setDisplayName("");
                } else {
                    pack.setCredit("");
                    pack.setDisplayName("");
                }

                if (jsonObject.has("stickers")) {
                    JSONArray arrayStickers = jsonObject.getJSONArray("stickers");

                    for (int i = 0; i < arrayStickers.length(); i++) {
                        JSONObject stickerObj = arrayStickers.getJSONObject(i);
                        // A sticker without "icon" throws here, and the catch cancels the whole
                        // transaction. A new pack is then not created, and an updated pack keeps
                        // its old state.
                        Sticker sticker = realm.createObject(Sticker.class);

                        sticker.setIcon(stickerObj.getString("icon"));
                        sticker.setPackID(id);

                        if (stickerObj.has("emoji"))
                            sticker.setEmoji(stickerObj.getString("emoji"));

                        // Each import gives every sticker a new cache key, so files saved under
                        // the earlier keys are no longer named by this pack.
                        sticker.setCacheKey(RealmDataController.newBinaryKey());

                        // "cat.gif" gives ".gif". An icon with no dot gives "." plus the whole
                        // name. The ".png" default is used only when the split returns no parts,
                        // as with an icon made only of dots.
                        String[] icon = stickerObj.getString("icon").split("\\.");
                        String ext = ".png";

                        if (icon.length > 0)
                            ext = "." + icon[icon.length - 1];

                        sticker.setType(ext);

                        pack.getStickers().add(sticker);
                    }
                }

                realm.commitTransaction();
            }

        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "addStrickerPack - " + ex.getMessage());
        } finally {
            realm.close();
        }
    }

    /**
     * Checks every stored pack, including placeholders, not just the user's current list;
     * hasCurrentStickerPack checks that list.
     */
    public static boolean hasStickerPack(String id) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            return realm.where(StickerPack.class).equalTo("packID", id).findAll().size() > 0;
        } finally {
            realm.close();
        }
    }

    /**
     * Sets the last-use timestamp of every stored sticker to -1 in one transaction.
     */
    public static void resetLastUseTimestamps() {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            realm.beginTransaction();

            RealmResults<Sticker> results = realm.where(Sticker.class).findAll();

            for (int i = 0; i < results.size(); i++) {
                Sticker sticker = results.get(i);
                sticker.setLastUseTimeStamp(-1);
            }

            realm.commitTransaction();
        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "addStickerToHisto - " + ex.getMessage());
        } finally {
            realm.close();
        }
    }

    public static boolean hasCurrentStickerPack(String id) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            UserAccount account = realm.where(UserAccount.class).findFirst();
            long count = account.getStickerPacks().where().equalTo("packID", id).count();

            return count > 0;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns the sticker's cache key and type, the two parts saveSticker needs to name its file,
     * or null if the pack or icon is not found or the lookup throws.
     */
    public static String[] getStickerInfo(String packID, String icon) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();
        String[] key = null;

        try {
            RealmResults<StickerPack> results = realm.where(StickerPack.class).equalTo("packID", packID).findAll();

            if (results.size() <= 0)
                return key;

            RealmResults<Sticker> stickers = results.first().getStickers().where().equalTo("icon", icon).findAll();

            if (stickers.size() <= 0)
                return key;

            Sticker sticker = stickers.first();
            key = new String[]{sticker.getCacheKey(), sticker.getType()};
        } catch (Exception ex) {
            Log.e(logTag, "getStickerInfo - " + ex.getMessage());
        } finally {
            realm.close();
        }

        return key;
    }

    /**
     * Returns true whenever no exception is thrown, including when no pack with this id is stored
     * and nothing changes.
     */
    public static boolean addStickerPackToCurrent(String packID) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            RealmResults<StickerPack> packets = realm.where(StickerPack.class).equalTo("packID", packID).findAll();

            if (packets.size() > 0) {
                StickerPack sticker = packets.first();
                UserAccount userAccount = realm.where(UserAccount.class).findFirst();
                long count = userAccount.getStickerPacks().where().equalTo("packID", packID).count();

                if (count == 0) {
                    realm.beginTransaction();

                    userAccount.getStickerPacks().add(sticker);
                    // The position is set after the add, so it equals the new list size: the first
                    // pack added gets position 1.
                    sticker.setPosition(userAccount.getStickerPacks().size());

                    realm.commitTransaction();
                } else {
                    // A pack that is already current but archived is restored instead of being
                    // added a second time.
                    if (sticker.isArchived()) {
                        realm.beginTransaction();
                        sticker.setArchived(false);
                        realm.commitTransaction();
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "addStickerPackToCurrent - " + ex.getMessage());

            return false;
        } finally {
            realm.close();
        }
    }

    /**
     * The pack is only unlinked from the account's list and stays stored in Realm. Clearing its
     * archived flag first means it comes back unarchived if it is added again.
     */
    public static void removeStickerPackFromCurrent(String packID) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            UserAccount userAccount = realm.where(UserAccount.class).findFirst();
            RealmResults<StickerPack> stickerPacks = userAccount.getStickerPacks().where().equalTo("packID", packID).findAll();

            if (stickerPacks.size() > 0) {
                StickerPack stickerPack = stickerPacks.first();

                realm.beginTransaction();
                stickerPack.setArchived(false);
                userAccount.getStickerPacks().remove(stickerPack);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            realm.cancelTransaction();

            Log.e(logTag, "setStickerPackPosition - " + ex.getMessage());
        } finally {
            realm.close();
        }
    }

    /**
     * Uses the static requestedPacks list, so a failed request is not retried during this process.
     */
    public static void requestStickerPack(String packID) {

        if (!requestedPacks.contains(packID)) {

            List packs = new ArrayList();
            packs.add(packID);

            FlowController
                    .getInstance()
                    .startAsyncTask(GetStickerPack.class, packs);

            requestedPacks.add(packID);
        }
    }

    /**
     * Expects a JSON object whose "stickers" array holds pack ids. Each id not already in the
     * current list is first ensured to exist, creating a placeholder and starting a fetch if
     * needed, and then added to the current list. That order matters: addStickerPackToCurrent does
     * nothing for a pack that is not stored.
     */
    public static void addPacksFromJson(String response) {
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            JSONObject packet = new JSONObject(response);
            if (packet.has("stickers")) {
                JSONArray array = packet.getJSONArray("stickers");

                for (int i = 0; i < array.length(); i++) {
                    String id = array.getString(i);
                    if (!StickerManager.hasCurrentStickerPack(id)) {
                        // Uses this method's open Realm, while the has... and add... calls each
                        // open and close their own.
                        StickerManager.getStickerPack(realm, id);
                        StickerManager.addStickerPackToCurrent(id);
                    }
                }
            }
        } catch (Exception ex) {
            // The transaction is cancelled only if one is still open, so an error thrown outside a
            // write does not call cancelTransaction.
            if (realm.isInTransaction())
                realm.cancelTransaction();

            Log.e(logTag, "addStickerToHisto - " + ex.getMessage());
        } finally {
            realm.close();
        }
    }
}
