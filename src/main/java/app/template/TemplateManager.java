/*
 * Looks up cached items by numeric id, loads a template directory's python.json into
 * MyApplication's static fields, converts Template objects to and from JSON with Gson, and stores
 * or reads strings in template_shared_preferences. Each find method scans one list linearly,
 * returns the first id match and treats 0 as no selection. Reads go from readPrefInBackground to
 * PrefReadTask on a new thread, then to PrefDeliveryTask on the UI thread. requestTemplateUse
 * builds on that chain to parse the stored JSON.
 */
package app.template;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import editor.model.ProjectInfo;
import editor.model.Template;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;

import app.ads.DebugLog;
import cache.AdsCache;
import cache.CacheItem;
import ui.filter.FilterHelper;

public class TemplateManager {


    /**
     * Must match the name hard-coded in PrefReadTask, or reads open a different file than
     * savePreference writes.
     */
    private final String prefsName = "template_shared_preferences";


    /**
     * onRawValue gets the stored string, or "" when the key is absent. onParsed gets a Template,
     * or null when parsing fails.
     */
    public interface TemplateCallback {
        void onRawValue(String rawValue);

        void onParsed(Template parsedTemplate);
    }


    /**
     * Returns the first entry in AdsCache.backgroundItems whose id equals targetIndex, or null if none
     * matches. Id 0 always returns null without scanning the list.
     */
    public CacheItem findLayoutById(int targetIndex) {
        if (targetIndex != 0) {
            for (int i = 0; i < AdsCache.backgroundItems.size(); i++) {
                if (AdsCache.backgroundItems.get(i).getId() == targetIndex) {
                    return AdsCache.backgroundItems.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Builds the path as directoryPath plus the separator plus python.json, so "/t/a" reads
     * "/t/a/python.json". Any failure returns null instead of throwing: a missing file, a root
     * that is not an object, a missing images array (iterating null throws), or an image without a
     * name.
     */
    public JsonObject readPythonJson(String directoryPath) {
        // Declared outside the try so the finally block can close it. It stays null if opening
        // fails.
        InputStream inputStream = null;

        try {

            String filePath = directoryPath + File.separator + "python.json";

            File file = new File(filePath);
            inputStream = Files.newInputStream(file.toPath());


            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            JsonObject mainJsonObject = JsonParser.parseReader(reader).getAsJsonObject();


            JsonArray imagesArray = mainJsonObject.getAsJsonArray("images");


            // Copy each image's "name" into its "photo1" property.
            for (JsonElement image : imagesArray) {
                JsonObject imageObject = image.getAsJsonObject();
                String nameValue = imageObject.get("name").getAsString();
                // addProperty replaces any photo1 the image already had. The change exists only in
                // the returned tree; the file is not rewritten.
                imageObject.addProperty("photo1", nameValue);
            }


            DebugLog.log("Updated JSON: " + mainJsonObject);

            return mainJsonObject;

        } catch (Exception exception) {

            DebugLog.log("Error processing JSON file", exception.toString());
            return null;

        } finally {

            // A close failure is swallowed, so it cannot replace the value already returned from
            // the try or catch block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Same rules as findLayoutById, but over FilterHelper.FILTERS, matched on getIndex() instead
     * of getId().
     */
    public FilterHelper.FilterItem findTypeById(int filterIndex) {
        if (filterIndex != 0) {
            int count = 0;
            while (true) {

                FilterHelper.FilterItem[] filterData = FilterHelper.FILTERS;
                if (count >= filterData.length) {
                    break;
                }

                if (filterData[count].getIndex() == filterIndex) {
                    return filterData[count];
                }
                count++;
            }
        }
        return null;
    }




    /**
     * Nothing is caught here. A text entry missing any of the eight keys, or a file without a
     * video object, throws out of this method after earlier texts were already appended to
     * soundList, which is not cleared first.
     */
    public void applyTemplateJson(String templatePath) {

        JsonObject mainJsonObject = readPythonJson(templatePath);


        // readPythonJson returns null on any read or parse failure; in that case no shared state
        // changes.
        if (mainJsonObject != null) {

            JsonArray textsArray = mainJsonObject.getAsJsonArray("texts");
            // A file without texts goes straight to the video size.
            if (textsArray != null) {
                for (JsonElement textElement : textsArray) {
                    JsonObject textObject = textElement.getAsJsonObject();


                    ProjectInfo projectData = new ProjectInfo();
                    projectData.setFilePath(textObject.get("label").getAsString());
                    projectData.setDirectory(textObject.get("value").getAsString());
                    projectData.setCodec(textObject.get("replace_key").getAsString());
                    projectData.setLabel(textObject.get("type").getAsString());
                    projectData.setCaption(textObject.get("text_transform").getAsString());
                    projectData.setTitle(textObject.get("format").getAsString());
                    projectData.setTag(textObject.get("separator").getAsString());
                    projectData.setEnabled(textObject.get("is_time").getAsBoolean());


                    MyApplication.soundList.add(projectData);
                }
            }


            JsonObject videoObject = mainJsonObject.getAsJsonObject("video");


            JsonElement widthElement = videoObject.get("w");
            JsonElement heightElement = videoObject.get("h");


            // Example: {"video":{"w":1080,"h":1920}} sets previewWidth to 1080 and previewHeight
            // to 1920. A missing w or h throws.
            MyApplication.previewWidth = widthElement.getAsInt();
            MyApplication.previewHeight = heightElement.getAsInt();
        }
    }

    /**
     * Follows the same rules as findLayoutById, over AdsCache.templates.
     */
    public CacheItem findOverlayById(int overlayId) {
        if (overlayId != 0) {
            for (int i = 0; i < AdsCache.templates.size(); i++) {

                if (AdsCache.templates.get(i).getId() == overlayId) {
                    return AdsCache.templates.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Follows the same rules as findLayoutById, over AdsCache.frameItems.
     */
    public CacheItem findBackgroundById(int backgroundId) {

        if (backgroundId != 0) {

            int count = 0;
            while (true) {

                if (count >= AdsCache.frameItems.size()) {
                    break;
                }

                if (AdsCache.frameItems.get(count).getId() == backgroundId) {
                    return AdsCache.frameItems.get(count);
                }
                count++;
            }
        }
        return null;
    }

    /**
     * Follows the same rules as findLayoutById, over AdsCache.effectItems.
     */
    public CacheItem findStickerById(int stickerId) {

        if (stickerId != 0) {

            int count = 0;
            while (true) {

                if (count >= AdsCache.effectItems.size()) {
                    break;
                }

                if (AdsCache.effectItems.get(count).getId() == stickerId) {
                    return AdsCache.effectItems.get(count);
                }
                count++;
            }
        }
        return null;
    }


    /**
     * Creates a new Gson per call with default settings. Malformed JSON returns null, and so does
     * the "" delivered when the preference was never saved.
     */
    public Template parseTemplate(String json) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, Template.class);
        } catch (Exception e) {
            return null;
        }
    }


    public String serializeTemplate(Template template) {
        Gson gson = new Gson();
        return gson.toJson(template);
    }


    /**
     * commit() writes before returning, blocking the calling thread; its success result is not
     * checked.
     */
    public void savePreference(Context context, String key, String value) {

        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);


        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);

        editor.commit();
    }


    /**
     * Starts a new thread on each call. The callback receives only onRawValue, on the activity's
     * UI thread.
     */
    public void readPrefInBackground(Activity activity, String key, final TemplateCallback callback) {

        Thread thread = new Thread(new PrefReadTask(this,activity, callback, key));
        thread.start();
    }

    /**
     * Same rules as findLayoutById, but over AdsCache.stickerItems.
     */
    public CacheItem findFrameById(int id) {


        if (id != 0) {
            int count = 0;
            while (true) {

                if (count >= AdsCache.stickerItems.size()) {
                    break;
                }

                if (AdsCache.stickerItems.get(count).getId() == id) {
                    return AdsCache.stickerItems.get(count);
                }
                count++;
            }
        }


        return null;
    }



    /**
     * Reads template_use_key and passes parseTemplate's result to callback.onParsed on the UI
     * thread; null means nothing was saved or the JSON was unparsable. The wrapper's onParsed is
     * empty because the read path calls only onRawValue, and callback.onRawValue is never called
     * here.
     */
    public void requestTemplateUse(Activity activity, final TemplateCallback callback) {

        readPrefInBackground(activity, "template_use_key", new TemplateCallback() {


            @Override
            public void onRawValue(String rawValue) {
                callback.onParsed(parseTemplate(rawValue));
            }

            @Override
            public void onParsed(Template parsedTemplate) {

            }
        });
    }




}
