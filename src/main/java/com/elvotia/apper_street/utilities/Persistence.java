package com.elvotia.apper_street.utilities;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Keeps objects as JSON in the app's private files, one file per name.
 */
@EBean
public class Persistence {

    @RootContext protected Context context;

    public void JSONToDisk(Object obj, String fileName) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(new Gson().toJson(obj).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing has been stored under that name.
     */
    public Object JSONFromDisk(Class<?> cls, String fileName) {
        try (Reader in = new InputStreamReader(context.openFileInput(fileName), "UTF-8")) {
            return new Gson().fromJson(in, cls);
        } catch (IOException e) {
            return null;
        }
    }
}
