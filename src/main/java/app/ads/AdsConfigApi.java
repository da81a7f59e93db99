/*
 * Turns JSON text from the server into model objects with Gson and, in the apply methods, writes
 * the results into static state: slug strings in Constants and item lists in AdsCache. Most entry
 * points parse a response envelope with parseRootConfig, serialize its getData() back to text with
 * toJson, and parse that text again as the concrete type, sometimes through a paging wrapper.
 * applyItemsByType and buildItems compare their type key with the Constants.ItemTypeKeys fields
 * that applyApiSlugs assigns, so the slugs loaded there decide which cache group a later call
 * fills.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.model.ApiResponse;
import app.network.model.AppConfig;
import app.network.model.AppPromotion;
import app.network.model.DeviceSession;
import app.network.model.NamedItem;
import app.network.model.PagedResponse;
import app.network.model.ResourceType;
import app.network.model.TemplateItem;
import app.network.model.TemplateResourceResponse;
import app.network.model.UserProfile;
import app.media.MediaItem;
import cache.AdsCache;
import cache.CacheItem;
import editor.model.BannerItem;
import editor.model.StickerItem;
import selmetro.Constants;
import typeref.TypeReference;

public class AdsConfigApi {

    /**
     * The anonymous subclass lets getType() carry the List element type to Gson, so entries come
     * back as TemplateItem objects.
     */
    private List<TemplateItem> parseTemplateList(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, new TypeReference<List<TemplateItem>>() {
        }.getType());
    }

    /**
     * Reads the paging wrapper: getContent() holds the items and isLastPage() feeds
     * buildAudioItems.
     */
    private PagedResponse parseResourceInfo(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, PagedResponse.class);
    }

    /**
     * Parses name/slug entries; applyApiSlugs matches on getName() and stores getSlug().
     */
    private List<NamedItem> parseSlugList(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, new TypeReference<List<NamedItem>>() {
        }.getType());
    }

    private List<StickerItem> parseStickerList(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, new TypeReference<List<StickerItem>>() {
        }.getType());
    }

    /**
     * The result pairs a resource object keyed by group key with the resource types that name
     * those keys; applyItemsByType walks the second to read arrays from the first.
     */
    private TemplateResourceResponse parseAdsPayload(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, TemplateResourceResponse.class);
    }

    private List<TemplateItem> parseItemList(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, new TypeReference<List<TemplateItem>>() {
        }.getType());
    }

    /**
     * Keeps only entries whose download URL ends in a file name containing a dot, and names each
     * cached file by id plus the text after the first dot. Example: id 42 with a URL ending
     * "/intro.zip" gives "42.zip", while a URL ending "/intro" is dropped. Unlike buildItems, this
     * leaves the category, group and size fields unset.
     */
    private List<CacheItem> convertToTemplates(List<TemplateItem> templateEntryList) {
        List<CacheItem> cacheItemList = new ArrayList<CacheItem>();
        for (int i = 0; i < templateEntryList.size(); i++) {
            String arr[] = templateEntryList.get(i).getDownloadUrl().split("/");
            String filename = arr[arr.length - 1];
            String ext[] = filename.split("\\.");
            if (ext.length > 1) {
                String name = templateEntryList.get(i).getId() + "." + ext[1];
                CacheItem item = new CacheItem();
                item.setName(templateEntryList.get(i).getName());
                item.setThumbnailUrl(templateEntryList.get(i).getThumbUrl());
                item.setUrl(templateEntryList.get(i).getDownloadUrl());
                item.setId(templateEntryList.get(i).getId());
                item.setFileName(name);
                cacheItemList.add(item);
            }
        }
        return cacheItemList;
    }

    /**
     * Copies each TemplateItem into a CacheItem tagged with the group key as category and the
     * group name, and names the file by id plus extension. Example: a frame item with id 3 in
     * group "k1" named "Spring" becomes file "3.png", category "k1", group "Spring".
     */
    private List<CacheItem> buildItems(List<TemplateItem> list, String key, String name, String type, String fileExtention) {
        List<CacheItem> cacheItemList = new ArrayList<CacheItem>();
        for (int i = 0; i < list.size(); i++) {
            // For effect groups the extension comes from each item: an effect type equal to
            // ExportFormat.mp4's ordinal gives ".mp4", and one equal to webm's gives ".webm".
            if(Constants.ItemTypeKeys.effectType.equals(type)){
                if(Constants.ExportFormat.mp4.ordinal()==list.get(i).getEffectType()){
                    fileExtention = ".mp4";
                } else if(Constants.ExportFormat.webm.ordinal()==list.get(i).getEffectType()){
                    fileExtention = ".webm";
                }
            }
            String strFileName = list.get(i).getId() + fileExtention;
            CacheItem item = new CacheItem();
            item.setName(list.get(i).getName());
            item.setThumbnailUrl(list.get(i).getThumbUrl());
            item.setUrl(list.get(i).getDownloadUrl());
            item.setId(list.get(i).getId());
            item.setFileName(strFileName);
            item.setCategory(key);
            item.setGroupName(name);
            item.setType(list.get(i).getEffectType());
            item.setWidth(list.get(i).getWidth());
            item.setHeight(list.get(i).getHeight());
            item.setAspectRatio(list.get(i).getAspectRatio());
            cacheItemList.add(item);
        }
        return cacheItemList;
    }

    /**
     * Parses the envelope that most methods start from; Gson returns null for null or empty text,
     * which several callers here test for.
     */
    public ApiResponse parseRootConfig(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, ApiResponse.class);
    }

    /**
     * Serializes with default Gson settings; the other methods use it to turn an already parsed
     * getData() value back into text so it can be parsed again as a concrete type.
     */
    public String toJson(Object object) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.toJson(object);
    }

    /**
     * Produces the AppConfig that AdsManager.applyConfig copies into AdsFlags.
     */
    public AppConfig parseSettings(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, AppConfig.class);
    }

    /**
     * Returns the envelope's data re-serialized as JSON, reading object when isObject is true and
     * json otherwise. The result is null when the chosen input is null or empty, or when the
     * envelope has no data.
     */
    public String resolveJson(Object object, String json, boolean isObject) {
        ApiResponse as = null;
        if (isObject) {
            if (object != null) {
                as = parseRootConfig(toJson(object));
            }
        } else {
            if (!TextUtils.isEmpty(json)) {
                as = parseRootConfig(json);
            }
        }
        if (as != null && as.getData() != null) {
            return toJson(as.getData());
        }
        return null;
    }

    public List<BannerItem> parseBannerList(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, new TypeReference<List<BannerItem>>() {
        }.getType());
    }

    /**
     * Anything that does not serialize to a JSON object, such as null (written as "null"), an
     * array or a string, makes the JSONObject constructor throw, and the method then returns null;
     * applyItemsByType uses that null to skip its loop.
     */
    public JSONObject toJsonObject(Object object) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(object);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
        }
        return obj;
    }

    public List<AppPromotion> parseSlotList(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, new TypeReference<List<AppPromotion>>() {
        }.getType());
    }

    /**
     * Unwraps the envelope, then the paging wrapper, then parses the content as name/slug items.
     * The result is never null: a null object, missing data, a missing page or content, or a null
     * parse all give an empty list.
     */
    public List<NamedItem> loadKeyValueItems(Object object) {
        List<NamedItem> list = new ArrayList<NamedItem>();
        if (object != null) {
            ApiResponse as = parseRootConfig(toJson(object));
            if (as.getData() != null) {
                PagedResponse page = parseResourceInfo(toJson(as.getData()));
                if (page != null) {
                    if (page.getContent() != null) {
                        List<NamedItem> temp = parseSlugList(toJson(page.getContent()));
                        if (temp != null) {
                            list = temp;
                        } else {
                            list = new ArrayList<NamedItem>();
                        }
                    }
                }
            }
        }
        return list;
    }

    public DeviceSession parseAdsInfo(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, DeviceSession.class);
    }

    /**
     * Builds one page of online MediaItems together with whether it was the last page. The flag
     * starts true and is read only once content is present, so a missing object, data, page or
     * content reports a last page with no items.
     */
    public Pair<ArrayList<MediaItem>, Boolean> buildAudioItems(Object object, String actionType) {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        boolean isLastPage = true;
        if (object != null) {
            ApiResponse as = parseRootConfig(toJson(object));
            if (as != null && as.getData() != null) {
                PagedResponse page = parseResourceInfo(toJson(as.getData()));
                if (page != null) {
                    if (page.getContent() != null) {
                        isLastPage = page.isLastPage();
                        List<TemplateItem> list2 = parseItemList(toJson(page.getContent()));
                        if (list2 != null) {
                            for (TemplateItem item : list2) {
                                MediaItem mediaItem = new MediaItem();
                                // duration takes the id, folder the thumbnail URL and artist the
                                // download URL.
                                mediaItem.duration = item.getId();
                                mediaItem.folder = item.getThumbUrl();
                                mediaItem.artist = item.getDownloadUrl();
                                String url = item.getName();
                                // "2" names the file "online<id>.mp3"; "3" names it
                                // "template<id>.mp3" and uses the download file name before its
                                // first dot as title and album. Example: "3", id 5 and a URL
                                // ending "/song.mp3" give title "song" and file "template5.mp3".
                                // Other values leave fileName unset and keep the item name as
                                // title.
                                if (actionType.equals(String.valueOf(2))) {
                                    mediaItem.fileName = "online" + item.getId() + ".mp3";
                                } else if (actionType.equals(String.valueOf(3))) {
                                    String unlockUrl = item.getDownloadUrl();
                                    String arr[] = unlockUrl.split("/");
                                    String filename = arr[arr.length - 1];
                                    String ext[] = filename.split("\\.");
                                    if (ext.length > 1) {
                                        url = ext[0];
                                    }
                                    mediaItem.fileName = "template" + item.getId() + ".mp3";
                                }
                                mediaItem.album = url;
                                mediaItem.title = url;
                                mediaItem.setDownloaded(false);
                                mediaItem.setOnline(true);
                                list.add(mediaItem);
                            }
                        }
                    }
                }
            }
        }
        return new Pair<ArrayList<MediaItem>, Boolean>(list, isLastPage);
    }

    /**
     * Follows the same never-null rule as loadKeyValueItems, but parses the envelope's data as the
     * list directly, with no paging wrapper.
     */
    public List<NamedItem> loadKeyValueItemsFromRoot(Object object) {
        List<NamedItem> list = new ArrayList<NamedItem>();
        if (object != null) {
            ApiResponse as = parseRootConfig(toJson(object));
            if (as.getData() != null) {
                List<NamedItem> temp = parseSlugList(toJson(as.getData()));
                if (temp != null) {
                    list = temp;
                } else {
                    list = new ArrayList<NamedItem>();
                }
            }
        }
        return list;
    }

    public UserProfile parseAdsMeta(String rawJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJson, UserProfile.class);
    }

    /**
     * Stores server slugs into static Constants fields, with actionType choosing the group:
     * "resource" sets item type keys, "templeteactivity" sets action keys and "templetefilter"
     * sets tag keys. Names match case-insensitively; unknown names or action types change nothing,
     * and when a name repeats the last slug stays. Example: under "resource", an item named
     * "Frame" with slug "f1" sets frameType to "f1". A null parse leaves every field as it was.
     */
    public void applyApiSlugs(String response, String actionType) {
        DebugLog.log("setAPISlugs 1 " + response);
        DebugLog.log("setAPISlugs 2  " + actionType);
        List<NamedItem> list = parseSlugList(response);
        if (list != null) {
            DebugLog.log("setAPISlugs  " + list.size());
            switch (actionType) {
                case "resource":
                    for (NamedItem item : list) {
                        if (item.getName().equalsIgnoreCase("background")) {
                            Constants.ItemTypeKeys.backgroundType = item.getSlug();
                        } else if (item.getName().equalsIgnoreCase("frame")) {
                            Constants.ItemTypeKeys.frameType = item.getSlug();
                        } else if (item.getName().equalsIgnoreCase("effect")) {
                            Constants.ItemTypeKeys.effectType = item.getSlug();
                        } else if (item.getName().equalsIgnoreCase("sticker")) {
                            Constants.ItemTypeKeys.stickerType = item.getSlug();
                        }
                    }
                    break;
                case "templeteactivity":
                    for (NamedItem item : list) {
                        if (item.getName().equalsIgnoreCase("view")) {
                            Constants.ActionKeys.viewAction = item.getSlug();
                        } else if (item.getName().equalsIgnoreCase("use")) {
                            Constants.ActionKeys.useAction = item.getSlug();
                        } else if (item.getName().equalsIgnoreCase("export")) {
                            Constants.ActionKeys.exportAction = item.getSlug();
                        }
                    }
                    break;
                case "templetefilter":
                    for (NamedItem item : list) {
                        if (item.getName().equalsIgnoreCase("categories")) {
                            Constants.TagKeys.categoriesKey = item.getSlug();
                        } else if (item.getName().equalsIgnoreCase("tags")) {
                            Constants.TagKeys.tagsKey = item.getSlug();
                        }
                    }
                    break;
            }
        } else {
            DebugLog.log("setAPISlugs  null");
        }

    }

    /**
     * Rebuilds AdsCache.templates from an envelope given as an object or as text, chosen the same
     * way as in resolveJson. Empty input or missing data leaves the cache untouched; otherwise the
     * cache is cleared before parsing, so a null parse leaves it empty rather than keeping the old
     * entries.
     */
    public void applyTemplates(Object object,String json,boolean isObject){
        ApiResponse rootResponse = null;
        if(isObject){
            if(object!=null)
                rootResponse = parseRootConfig(toJson(object));
        }else{
            if(!TextUtils.isEmpty(json))
                rootResponse = parseRootConfig(json);
        }
        if (rootResponse != null) {
            if (rootResponse.getData() != null) {
                AdsCache.templates.clear();
                List<TemplateItem> list = parseTemplateList(toJson(rootResponse.getData()));
                if(list!=null){
                    AdsCache.templates.addAll(convertToTemplates(list));
                }
            }
        }
    }

    /**
     * Clears AdsCache.stickers on every call, so a null parse leaves it empty; pkg is recorded as
     * stickerSource either way.
     */
    public void applyStickers(String response,String pkg){
        List<StickerItem> list = parseStickerList(response);
        AdsCache.stickers.clear();
        if (list != null) {
            AdsCache.stickers.addAll(list);
        }
        AdsCache.stickerSource = pkg;
    }

    /**
     * Refills one item type's cache group from an envelope whose data holds a resource object and
     * its resource types. typeKey picks the group by equality with Constants.ItemTypeKeys; only
     * that group's items and key list are cleared, and a typeKey that matches none of them clears
     * and stores nothing.
     */
    public void applyItemsByType(String rawJson,String typeKey){
        ApiResponse rootResponse = parseRootConfig(rawJson);
        if (rootResponse != null) {
            if (rootResponse.getData() != null) {
                // Backgrounds have no key list, so only their items are cleared here and no key
                // pair is added for them below.
                if (Constants.ItemTypeKeys.frameType.equals(typeKey)) {
                    AdsCache.frameItems.clear();
                    AdsCache.frameKeys.clear();
                } else if (Constants.ItemTypeKeys.stickerType.equals(typeKey)) {
                    AdsCache.stickerItems.clear();
                    AdsCache.stickerKeys.clear();
                } else if (Constants.ItemTypeKeys.backgroundType.equals(typeKey)) {
                    AdsCache.backgroundItems.clear();
                } else if (Constants.ItemTypeKeys.effectType.equals(typeKey)) {
                    AdsCache.effectItems.clear();
                    AdsCache.effectKeys.clear();
                }
                TemplateResourceResponse adsResponse = parseAdsPayload(toJson(rootResponse.getData()));
                // dataObj is null when the resource is not a JSON object, and the cleared group
                // then stays empty.
                JSONObject dataObj = toJsonObject(adsResponse.getResource());
                if (dataObj != null) {
                    for (ResourceType item : adsResponse.getResourceTypes()) {
                        List<TemplateItem> list = null;
                        try {
                            // getJSONArray throws when the key is missing or does not hold an
                            // array; the catch leaves list null, so that resource type adds
                            // neither items nor a key pair.
                            list = parseItemList(dataObj.getJSONArray(item.getKey()).toString());
                        } catch (Exception e) {
                        }
                        if (list != null) {
                            // Groups are appended in resource-type order. Example: for the frame
                            // type, resource type ("k1", "Spring") holding one item with id 3 adds
                            // "3.png" to frameItems and ("k1", "Spring") to frameKeys. Effects
                            // pass an empty extension, which buildItems can override from each
                            // item's effect type.
                            if (Constants.ItemTypeKeys.frameType.equals(typeKey)) {
                                AdsCache.frameItems.addAll(buildItems(list, item.getKey(), item.getName(), typeKey, ".png"));
                                AdsCache.frameKeys.add(new Pair(item.getKey(), item.getName()));
                            } else if (Constants.ItemTypeKeys.stickerType.equals(typeKey)) {
                                AdsCache.stickerItems.addAll(buildItems(list, item.getKey(), item.getName(), typeKey, ".webp"));
                                AdsCache.stickerKeys.add(new Pair(item.getKey(), item.getName()));
                            } else if (Constants.ItemTypeKeys.backgroundType.equals(typeKey)) {
                                AdsCache.backgroundItems.addAll(buildItems(list, item.getKey(), item.getName(), typeKey, ".png"));
                            } else if (Constants.ItemTypeKeys.effectType.equals(typeKey)) {
                                AdsCache.effectItems.addAll(buildItems(list, item.getKey(), item.getName(), typeKey, ""));
                                AdsCache.effectKeys.add(new Pair(item.getKey(), item.getName()));
                            }
                        }
                    }
                }
            }
        }
    }
}
