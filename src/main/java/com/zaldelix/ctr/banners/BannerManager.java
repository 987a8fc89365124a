/*
 * Keeps a cache of banners and a rotation config in private app files, refreshes them from the
 * banner server, and hands out the current banner. initWith loads both stored objects, then on the
 * UI thread builds a request URL that lists the ids of banners already usable locally and starts
 * RequestBannersTask. The task parses the XML reply. On "change" it replaces the config, adds or
 * overwrites banners, and saves both; on every parsed reply it then advances the rotation. While
 * the task is rewriting data, bannersprocessing makes getBanner return null and skipBanner do
 * nothing.
 */
package com.zaldelix.ctr.banners;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zaldelix.ctr.L;
import com.zaldelix.utils.HTMLEncoder;
import com.zaldelix.utils.Language;
import com.zaldelix.utils.SystemInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BannerManager {
    protected String TAG = "BannerManager";
    
    protected static String BANNER_SERVER_URL = "http://banners.example/csp?z"; 
    
    protected Activity activity;
    
    protected Map<Integer, Banner> banners;
    protected BannerConfig         config;

    /**
     * Set only in onPreExecute and cleared in onPostExecute, so it blocks a new initWith only
     * while a task is actually running.
     */
    protected boolean execution = false;
    /**
     * Written on the background thread and read on the UI thread, hence volatile.
     */
    protected volatile boolean bannersprocessing = false;
    
    /**
     * A snapshot of the app's private file names that isValid checks banner images against. It is
     * refreshed only in the constructor and after saveObject.
     */
    protected String[] fileList;
    
    int set;
    int width;
    int height;
    
    public BannerManager(Activity activity) {
        this.activity = activity;
        fileList = this.activity.fileList();
    }
    
    public void initWith(final String app, final String platform, int set, int width, int height) {
        // The stored map and config are reloaded here, replacing whatever the previous run left in
        // memory.
        if (!execution) {
        	this.set = set;
        	this.width = width;
        	this.height = height;
            
            banners = getStoredBanners();
            config = getStoredConfig();
            
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Only banners whose image file still exists and was written go into existing,
                    // so the server is asked to resend any that were lost.
                    List<Integer> existing = new ArrayList<Integer>();
                    
                    for (Map.Entry<Integer, Banner> entry : banners.entrySet())
                    {
                        final Banner banner = entry.getValue();
                        if (isValid(banner))
                            existing.add(entry.getKey());
                    }
                    
                    // With app "a", platform "b", set 2 and size 320x50, this gives the base URL
                    // followed by &app=a&platform=b&set=2&w=320&h=50. Two cached ids 3 and 5 then
                    // add &existing=3,5. app and platform are inserted as given, without encoding.
                    StringBuilder url = (new StringBuilder(String.format("%s&app=%s&platform=%s&set=%d&w=%d&h=%d", 
                            BANNER_SERVER_URL, app, platform, BannerManager.this.set, 
                            BannerManager.this.width, BannerManager.this.height
                            )));
                    
                    if (existing.size() > 0) {
                        url.append("&existing=");
                        url.append(TextUtils.join(",", existing));
                    }
                    url.append(getAdditionalParameters());
                    
                    (new RequestBannersTask()).execute(url.toString());
                }
            });    
            
        }
    }
    
    public Banner getBanner() {
        if ( banners != null && config != null && !bannersprocessing) {
            
            // Returns a banner only when the config's current id maps to a banner whose image is
            // present; otherwise returns null.
            final int id = config.getCurrentBannerID();
            final Banner banner =  banners.get(id);  
            
            if (banner != null && isValid(banner)) {                  
                return banner;
            }
        }
        return null;
    }
    
    public void skipBanner() {
        if ( banners != null && config != null && !bannersprocessing) {
            L.i(TAG, "Skipped banner");
            config.skipBanner();
        }
    }
    
    public boolean isValid(Banner banner) {
        
        boolean files = false;
        if (fileList != null)
        {
            for (String file: fileList)
            {
                // Becomes true if any file in the snapshot matches the banner's image name.
                files = files || file.equals(banner.name);
            }
        }
        return banner.valid && files;
    }
    
    public String getStoredBannersPath()
    {
    	// Banners are stored per size and shared by all sets, while the config is stored per set
    	// and size; for example, set 2 at 320x50 uses storedConfig_2_320_50.
    	return String.format("storedBanners_%d_%d", width, height);
    }
    
    public String getStoredConfigPath()
    {
    	return String.format("storedConfig_%d_%d_%d", set, width, height);
    }
    
    public String getAdditionalParameters() 
    {
    	String model = SystemInfo.getPhoneModel();
        String os = SystemInfo.getOSVersion(); 
        String locale = Language.getSystemLocale();
        String lang = Language.getAsString();
        String version = SystemInfo.getCTRVersion(activity);
        int net = SystemInfo.getNetworkType(activity);
        
        // Every string value is passed through HTMLEncoder; net is appended as a plain integer.
        return String.format("&model=%s&os=%s&locale=%s&lang=%s&version=%s&net=%d", 
                HTMLEncoder.encode(model), HTMLEncoder.encode(os), HTMLEncoder.encode(locale), HTMLEncoder.encode(lang), HTMLEncoder.encode(version), net);
    }

    public Map<Integer, Banner> getStoredBanners()
    {
        final Object obj = readObject(getStoredBannersPath());
        
        Map<Integer, Banner> banners = null;
        
        if (obj != null)
        {
            // Unchecked cast; a missing or unreadable file yields an empty TreeMap instead, so
            // callers always get a non-null map.
            banners = (Map<Integer, Banner>) obj;
        }
        else {
            banners = new TreeMap<Integer, Banner>();
        }
        
        return banners;
    }
    
    public BannerConfig getStoredConfig()
    {
        final Object obj = readObject(getStoredConfigPath());
        
        BannerConfig config = null;
        
        if (obj != null) 
        {
            config = (BannerConfig) obj;
        }
       
        // Null when nothing is stored, which keeps getBanner returning null until a server reply
        // has built a config.
        return config;
    }
    
    /**
     * Returns null on any failure, including a missing file or a class mismatch, and logs it as
     * not found.
     */
    protected  Object readObject(String path)
    {
        Object obj = null;
        
        try {
            final FileInputStream in = activity.openFileInput(path);
            final ObjectInputStream oin = new ObjectInputStream(in);
            obj = oin.readObject();
            oin.close();
        }
        catch (Exception e)
        {
            L.i(TAG, path + " not founded");
        }       
        
        return obj;
    }
    
    protected void saveObject(Object obj, String path) throws FileNotFoundException, IOException 
    {            
        final FileOutputStream out = activity.openFileOutput(path, Context.MODE_PRIVATE);
        final ObjectOutputStream oout = new ObjectOutputStream(out);            
        oout.writeObject(obj);
        oout.close();
        
        // Refreshes the snapshot so isValid sees image files written during this update.
        fileList = activity.fileList();
    }
    
    
    protected class RequestBannersTask extends 
    AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {     

            try{
                
                String url = params[0];
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // keep the server's XML from pulling in external entities
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    L.i(TAG, "external entities not configurable");
                }
                factory.setExpandEntityReferences(false);
                final DocumentBuilder builder = factory.newDocumentBuilder();
                L.i("Checking the ", url);   
                // The builder fetches and parses the URL directly, so network errors surface as
                // exceptions caught below.
                final Document doc = builder.parse(url);

                if (doc != null) {                 
                    final  NodeList response = doc.getElementsByTagName("response");                 
                    final String resp   = response.item(0).getFirstChild().getNodeValue();
                    
                    L.i(TAG, resp);
                                    
                    // Any other response text leaves the cached banners and config unchanged.
                    if (resp.equals("change")) {
                        
                        final NodeList xml_banners = doc.getElementsByTagName("banner");
                        final String xml_bannerslist = doc.getElementsByTagName("bannerslist").item(0).getFirstChild().getNodeValue();
                        final String xml_bannersweight = doc.getElementsByTagName("bannersweight").item(0).getFirstChild().getNodeValue();

                        // Raised before the config is replaced so UI-thread callers ignore the
                        // half-updated data.
                        bannersprocessing = true;
                        config = new BannerConfig(xml_bannerslist, xml_bannersweight);
                        
                        final int n = xml_banners.getLength();
                        for (int i = 0;i < n;i++)
                        { 
                            final Banner banner = new Banner(activity, (Element)xml_banners.item(i), width, height);
                            // put overwrites a cached banner with the same id. Banners the server
                            // no longer sends stay in the map.
                            banners.put(banner.id, banner);
                        }
                        
                        saveObject(config, getStoredConfigPath());  
                        saveObject(banners, getStoredBannersPath());  
                        bannersprocessing = false;
                    }
                    
                    // Advances the rotation after every parsed reply, whether or not the data
                    // changed.
                    if (config != null)
                        config.iterateBanner();
                    
                    return true;
                }                   
            }
            catch (Exception e)
            {
                // Clears the flag so getBanner works again after a failed update; the stored files
                // from before stay as they were.
                bannersprocessing = false;
                L.i(TAG, "not initiated properly");
                e.printStackTrace();
            }      

            return false;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            execution = true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            execution = false;
        }
    }
}
