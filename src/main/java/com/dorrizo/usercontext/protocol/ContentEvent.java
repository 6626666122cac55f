package com.dorrizo.usercontext.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Content delivered to the app: the trigger type (Trigger.TYPE name), the event time in epoch
 * milliseconds and the descriptors. The list is the JSON field "content".
 */
public class ContentEvent {

    private String type;
    private Long time;
    private List<ContentDescriptor> content = new ArrayList<ContentDescriptor>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the event time, 0 when none was set
     */
    public long getTime() {
        return time == null ? 0L : time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public List<ContentDescriptor> getContent() {
        return content;
    }

    public void setContent(List<ContentDescriptor> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ContentEvent [type=" + type + ", time=" + time + ", content=" + content + "]";
    }
}
