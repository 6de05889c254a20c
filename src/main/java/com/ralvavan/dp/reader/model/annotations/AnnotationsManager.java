/*
 * Keeps one document's bookmarks in memory and mirrors them to a JSON array file. The constructor
 * queues a read in the background and merges the result on the main thread. After that, each save
 * or delete queues a rewrite of a full snapshot and posts the listener calls to the main thread.
 * All file work goes through one shared single-thread executor, so reads and writes run in the
 * order queued.
 */
package com.ralvavan.dp.reader.model.annotations;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bookmarks of one document, kept in a local JSON file. The file is read and written off the main thread;
 * listeners are called on the main thread.
 */
public class AnnotationsManager
{
    private static final String LOG_TAG = "AnnotationsManager";

    public enum ModificationType
    {
        ADDED, UPDATED, DELETED
    }

    public interface AnnotationsModificationListener
    {
        void onLoaded();

        void onAnnotationUpdated(IAnnotation annotation, ModificationType modificationType);
    }

    /**
     * Static, so every manager shares this one thread and files are never written in parallel.
     */
    private static final ExecutorService FILE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final File _file;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final List<IAnnotation> _annotations = new CopyOnWriteArrayList<>();
    private final List<AnnotationsModificationListener> _listeners = new CopyOnWriteArrayList<>();
    /**
     * Set on the main thread once the file is merged; volatile so other threads see the change.
     */
    private volatile boolean _initialized;

    public AnnotationsManager(File file)
    {
        _file = file;
        FILE_EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final List<IAnnotation> loaded = read();
                _mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Loaded bookmarks go before any that were saved while the read ran, and
                        // those keep their order of saving.
                        _annotations.addAll(0, loaded);
                        _initialized = true;
                        // Saves made before the load skipped the write, so if any happened the
                        // merged list is written now. Example: 2 loaded plus 1 saved early gives
                        // 3, not 2, so all 3 are written.
                        if (_annotations.size() != loaded.size())
                        {
                            final List<IAnnotation> snapshot = getBookmarks();
                            FILE_EXECUTOR.execute(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    write(snapshot);
                                }
                            });
                        }
                        // A listener added after this runs never gets onLoaded; check
                        // isInitialized instead.
                        for (AnnotationsModificationListener listener : _listeners)
                            listener.onLoaded();
                    }
                });
            }
        });
    }

    public boolean isInitialized()
    {
        return _initialized;
    }

    public void addModificationListener(AnnotationsModificationListener listener)
    {
        _listeners.add(listener);
    }

    /** A new bookmark on the given page; it is kept once saved. */
    public IAnnotation createBookmark(String pageReference, String title, String metadata)
    {
        // The id is a fresh UUID, so saving it always appends rather than replaces.
        return new Annotation(UUID.randomUUID().toString(), title, pageReference, metadata);
    }

    public List<IAnnotation> getBookmarks()
    {
        // A copy, so callers can change it without touching the store.
        return new ArrayList<>(_annotations);
    }

    /** The bookmarks of one page. */
    public List<IAnnotation> getBookmarks(String spreadReference)
    {
        // spreadReference must not be null, because equals is called on it.
        List<IAnnotation> result = new ArrayList<>();
        for (IAnnotation annotation : _annotations)
            if (spreadReference.equals(annotation.getReference()))
                result.add(annotation);
        return result;
    }

    /** Adds the annotation, or replaces the one with its id. */
    public void save(IAnnotation annotation)
    {
        // A match keeps its position in the list; otherwise the bookmark goes to the end.
        int index = indexOf(annotation.getId());
        if (index >= 0)
            _annotations.set(index, annotation);
        else
            _annotations.add(annotation);
        changed(annotation, index >= 0 ? ModificationType.UPDATED : ModificationType.ADDED);
    }

    /** Removes the annotation with the given one's id. */
    public void delete(IAnnotation annotation)
    {
        int index = indexOf(annotation.getId());
        if (index >= 0)
        {
            // Listeners get the stored instance that was removed, which may differ from the
            // argument. An unknown id changes nothing and notifies no one.
            changed(_annotations.remove(index), ModificationType.DELETED);
        }
    }

    private int indexOf(String id)
    {
        for (int i = 0; i < _annotations.size(); i++)
            if (_annotations.get(i).getId().equals(id))
                return i;
        return -1;
    }

    private void changed(final IAnnotation annotation, final ModificationType type)
    {
        if (_initialized)
        {
            // The snapshot is taken now, on the calling thread, so the write records the list as
            // it is at this call.
            final List<IAnnotation> snapshot = getBookmarks();
            FILE_EXECUTOR.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    write(snapshot);
                }
            });
        }
        // Posted even before the load ends, so listeners hear early changes before the file holds
        // them.
        _mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (AnnotationsModificationListener listener : _listeners)
                    listener.onAnnotationUpdated(annotation, type);
            }
        });
    }

    private List<IAnnotation> read()
    {
        List<IAnnotation> result = new ArrayList<>();
        try
        {
            if (_file.exists())
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                FileInputStream in = new FileInputStream(_file);
                try
                {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        bytes.write(buffer, 0, n);
                }
                finally
                {
                    in.close();
                }
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject o = array.getJSONObject(i);
                    // The id is required, and getString throws without it; the other fields fall
                    // back to an empty string.
                    result.add(new Annotation(o.getString("id"), o.optString("title"), o.optString("reference"), o.optString("metadata")));
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is logged, and the bookmarks parsed before it are still returned.
            Log.e(LOG_TAG, "read::" + _file, e);
        }
        return result;
    }

    private void write(List<IAnnotation> annotations)
    {
        try
        {
            JSONArray array = new JSONArray();
            // JSONObject.put leaves out a null field, so read gives it back as an empty string.
            for (IAnnotation a : annotations)
                array.put(new JSONObject().put("id", a.getId()).put("title", a.getTitle()).put("reference", a.getReference()).put("metadata", a.getMetadata()));
            FileOutputStream out = new FileOutputStream(_file);
            try
            {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "write::" + _file, e);
        }
    }
}
