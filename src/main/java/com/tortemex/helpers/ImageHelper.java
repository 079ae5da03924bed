/*
 * Serves images as bitmaps or drawables, taken either from app resources or from a file cache in
 * the app cache directory that is keyed by the last path segment of the image URL. A URL lookup
 * checks for the cache file and asks ApiClient to download it when it is missing, and
 * DownloadImage reads a URL fully into memory and writes it to that cache file. All methods are
 * static synchronized, so they lock on the class and run one at a time.
 */
package com.tortemex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.tortemex.api.ApiClient;
import com.tortemex.application.IcdAppApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class ImageHelper {

    private ImageHelper(){}

    public static synchronized Bitmap GetImageAsBitmap(int id){
        return BitmapFactory.decodeResource(IcdAppApplication.getAppContext().getResources(),id);
    }

    public static synchronized Drawable getImageAsDrawable(int id){
        Drawable img = IcdAppApplication.getAppContext().getResources().getDrawable(id);
        // Bounds are set to the intrinsic size so the drawable can be drawn without the caller
        // sizing it.
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        return img;
    }

    public static synchronized Bitmap GetImageAsBitmap(String url){
        Bitmap bitmap = null;
        File imgFile = GetImageFile(url);
        // If the file still doesn't exist after the download request, null is returned.
        if(imgFile.exists())
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        return bitmap;
    }

    public static synchronized Drawable getImageAsDrawable(String url){
        Drawable img = null;
        Bitmap bitmap = GetImageAsBitmap(url);
        if(bitmap != null)
        {
            // Marking the bitmap as default density (160 dpi) lets BitmapDrawable scale it to the
            // screen density: on a 320 dpi screen, a 100-pixel-wide bitmap reports an intrinsic
            // width of 200.
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

            Context c = IcdAppApplication.getAppContext();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(c.getResources(), bitmap);
            img = bitmapDrawable;
            // shift the image up by a quarter of its height
            int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
            int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
            // With an intrinsic height of 200, the bounds run from -50 to 150, so the full height
            // is kept but the image is drawn 50 pixels higher.
            bitmapDrawable.setBounds(0, -(int)(intrinsicHeight*0.25), intrinsicWidth, (int)(intrinsicHeight - intrinsicHeight*0.25));
        }

        return img;
    }

    private static synchronized File GetImageFile(String url){
        // Only the last URL segment names the file, so two URLs ending in the same file name share
        // one cache file.
        File file = new File(GetImageDirectory() + "/"+GetFileName(url));
        if(file.exists() == false){
            ApiClient client = new ApiClient();
            client.DownloadImageFromUrl(url);
        }

        return file;
    }

    public static synchronized void DownloadImage(String url){
        File root = GetImageDirectory();

        String filename =GetFileName(url);
        File file = new File(root, filename);
        try {
            URL eURL = new URL(url);
            URLConnection ucon = eURL.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // The buffer starts at 5000 bytes and grows as bytes are added, so the whole image is
            // held in memory before the file is written.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();

            /* Write the downloaded bytes to the cache file. */
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();

        } catch (MalformedURLException e) {
            LogHelper.Error("ImageHelper:SaveImage", "Could not create url from '" + url + "'.", e);
        } catch (FileNotFoundException e){
            LogHelper.Error("ImageHelper:SaveImage", "Could not find file '" + file.getAbsolutePath() + "'.", e);
        } catch (IOException e) {
            LogHelper.Error("ImageHelper:SaveImage", "Error while writing the file '" + file.getAbsolutePath() + "'.", e);
            // A partly written file would count as cached, so it goes and the image is fetched again.
            file.delete();
        }
    }

    private static synchronized String GetFileName(String url) {
        String filename;
        filename = url;
        int start = filename.lastIndexOf('/');
        // A URL with no slash, or with a slash only at index 0, is used whole as the file name;
        // a/b/c.png gives c.png.
        if (start > 0 && filename.length() > 2) {
            filename = filename.substring(start+1);
        }
        return  filename;
    }

    private static synchronized File GetImageDirectory() {
        Context context = IcdAppApplication.getAppContext();
        File root = context.getCacheDir();
        File dir = new File(root.getAbsolutePath() + "/cachedPictures");
        // The cachedPictures subdirectory is created on first use so files can be written into it.
        if(!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
