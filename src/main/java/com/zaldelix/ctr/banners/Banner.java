/*
 * Builds one serializable banner from an XML banner element. It reads the numeric id, decodes the
 * base64 image text into a private app file named from the id and size, and keeps the click URL
 * and a map from language tag to text. The valid flag records only whether that image file was
 * written. getString picks the text for the current language from the map.
 */
package com.zaldelix.ctr.banners;

import android.content.Context;

import com.zaldelix.utils.Base64;
import com.zaldelix.utils.Language;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Banner implements Serializable{
    private static final long serialVersionUID = 1L;
    
    protected int id;
    protected String name;
    protected String url;
    protected Map<String, String> langs;
  
    protected boolean valid = false;

    public Banner(Context context, Element banner, int width, int height)
    {
        id = Integer.parseInt(banner.getAttributes().getNamedItem("id").getNodeValue());
        // The file name encodes id and size, so the same banner at two sizes gets two files; for
        // example, id 7 at 320x50 gives banner_7_320_50.jpg.
        name = String.format("banner_%d_%d_%d.jpg", id, width, height);
        String image64 = banner.getElementsByTagName("data").item(0).getFirstChild().getNodeValue();
        
        // saveImage writes to the file named by name, so name must be set before this call.
        valid = saveImage(image64, context);
        url = banner.getElementsByTagName("url").item(0).getFirstChild().getNodeValue();
              
        langs = new TreeMap<String, String>();
        
        Node strings = banner.getElementsByTagName("text").item(0);
        NodeList lang_nodes = strings.getChildNodes();
        int n = lang_nodes.getLength();
        for (int i = 0;i < n;i++)
        {
            Node lang = lang_nodes.item(i);
            // Each child of the text element adds one entry keyed by its tag name; a repeated tag
            // overwrites the earlier text.
            langs.put(lang.getNodeName(), lang.getFirstChild().getNodeValue());
        }
    }
    
    
    /**
     * Any failure, such as undecodable base64 or an I/O error, is caught and yields false.
     * MODE_PRIVATE replaces an existing file of the same name.
     */
    protected boolean saveImage(String image64, Context context)
    {
        boolean valid = false;
        
        try
        {
            final OutputStream file = context.openFileOutput(name, Context.MODE_PRIVATE);
            final byte[] image = Base64.decode(image64);
            file.write(image);
            file.close();
            
            valid = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return valid;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public String getString()
    {
        // Returns null when the map has no entry for the current language.
        return langs.get(Language.getAsString());
    }
}
