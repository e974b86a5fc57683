/*
 * Holds a process-wide first-in, first-out list of image download tasks that is shared by
 * producers and the dispatcher. Access to the list is synchronized on the list itself. dequeue
 * returns null rather than blocking when the list is empty, which is why the dispatcher polls on a
 * timer.
 */
package com.obrefen.service;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class ImageTaskQueue {
    private LinkedList<ImageDownloadTask> tasks;
    private Set<String> seenKeys;

    private static ImageTaskQueue instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ImageTaskQueue getInstance()
    {
        if ( instance == null )
        {
            instance = new ImageTaskQueue();
        }
        return instance;
    }
    private ImageTaskQueue() {
        tasks = new LinkedList<>();
        seenKeys = new HashSet<>();
    }

    public void enqueue(ImageDownloadTask task) {
        synchronized(tasks) {

            tasks.addLast(task);
        }
    }

    public ImageDownloadTask dequeue() {
        synchronized(tasks) {
            if (tasks.size() <= 0) {
                return null;
            } else {
                return tasks.removeFirst();
            }
        }
    }
    public void clearSeenKeys(){
        seenKeys.clear();
    }
}
