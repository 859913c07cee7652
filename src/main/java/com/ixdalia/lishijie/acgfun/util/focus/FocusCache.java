/*
 * Holds the process-wide follow state per author id and passes each change to the registered
 * FocusListener objects. getOrAddFocus seeds an entry the first time an author is seen and
 * afterwards returns the stored value; setFocus overwrites or adds an entry, then notifies every
 * listener. clearAll wipes the entries and tells listeners to reset with ALL_AUTHORS; release
 * drops the listeners too. Lists set to null are recreated on the next add.
 */
package com.ixdalia.lishijie.acgfun.util.focus;

import java.util.ArrayList;
import java.util.List;

public class FocusCache {

    /**
     * Sentinel author id sent by clearAll; listeners treat it as matching every author.
     */
    public static final int ALL_AUTHORS = -2;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FocusCache instance;

    /**
     * Linear list; setFocus and getOrAddFocus both look an id up before adding it, so each id has
     * at most one entry.
     */
    private List<FocusEntry> entries = new ArrayList<>();

    private List<FocusListener> listeners = new ArrayList<>();

    private FocusCache(){}

    public static FocusCache getInstance(){
        if(instance == null){
            synchronized (FocusCache.class){
                if(instance == null){
                    instance = new FocusCache();
                }
            }
        }
        return instance;
    }

    public void addListener(FocusListener listener){
        if(listener != null){
            // release sets the list to null, so it is rebuilt on the next registration.
            if(listeners == null){
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
        }
    }

    public void removeListener(FocusListener listener){
        if(listener != null && listeners != null && listeners.size() != 0){
            listeners.remove(listener);
        }
    }

    public void removeListeners(List<FocusListener> listeners){
        if(listeners != null && listeners.size() != 0 && this.listeners != null && this.listeners.size() != 0){
            for(int i=0; i<listeners.size(); i++){
                this.listeners.remove(listeners.get(i));
            }
        }
    }

    /**
     * 通知focus改变事件
     */
    public void setFocus(long authorId, int focus){
        if(entries == null){
            entries = new ArrayList<>();
        }
        FocusEntry entry;
        boolean addNow = true;
        // Stops at the first match and updates it in place; if there is no match, a new entry is
        // appended.
        for(int i=0; i<entries.size(); i++){
            entry = entries.get(i);
            if(entry.authorId == authorId){
                entry.focus = focus;
                addNow = false;
                break;
            }
        }
        if(addNow){
            entries.add(new FocusEntry(authorId, focus));
        }

        // Listeners are notified even when the value did not change.
        if(listeners != null && listeners.size() != 0){
            for(FocusListener listener: listeners){
                listener.onFocusChanged(authorId, focus);
            }
        }
    }

    /**
     * 获取Author的Focus状态
     */
    public int getOrAddFocus(long authorId, int focus){
        if(entries == null){
            entries = new ArrayList<>();
        }
        FocusEntry entry;
        for(int i= 0; i<entries.size(); i++){
            entry = entries.get(i);
            if(entry.authorId == authorId){
                return entry.focus;
            }
        }
        entry = new FocusEntry(authorId, focus);
        entries.add(entry);
        return entry.focus;
    }

    /**
     * 判断用户是否关注此人
     */
    public boolean isFocused(long authorId){
        // An unknown author counts as not followed; only focus 1 returns true.
        if(entries == null || entries.size() == 0){
            return false;
        }
        for(FocusEntry entry: entries){
            if(entry.authorId == authorId){
                if(entry.focus == 1){
                    return true;
                }
            }
        }
        return false;
    }

    public void clearAll(){
        if(entries != null){
            entries.clear();
            // The list is nulled rather than just cleared; setFocus and getOrAddFocus recreate it.
            entries = null;
        }
        if(listeners != null && listeners.size() != 0){
            for(FocusListener listener: listeners){
                // Focus 0 with ALL_AUTHORS makes every listener show its author as unfollowed.
                listener.onFocusChanged(ALL_AUTHORS, 0);
            }
        }
    }

    public void release(){
        if(entries != null){
            entries.clear();
            entries = null;
        }
        if(listeners != null){
            listeners.clear();
            listeners = null;
        }
    }

}
