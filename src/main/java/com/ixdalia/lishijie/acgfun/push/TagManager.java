/*
 * Process-wide accumulator of tags joined by commas: addTag("a") then addTag("b") gives "a,b".
 * Nothing in this class removes or resets tags.
 */
package com.ixdalia.lishijie.acgfun.push;

public class TagManager {
    private static TagManager instance;
    private StringBuffer tags = new StringBuffer();

    public synchronized static TagManager getInstance() {
        if (null == instance) {
            instance = new TagManager();
        }
        return instance;
    }


    /**
     * ","分割
     */
    public StringBuffer addTag(String tagValue) {
        if (tags.toString().length() != 0) {
            tags.append(",");
        }
        tags.append(tagValue);
        return tags;
    }

    public String getTags() {
        return tags.toString();
    }

}
