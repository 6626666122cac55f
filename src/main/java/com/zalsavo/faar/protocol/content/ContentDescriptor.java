package com.zalsavo.faar.protocol.content;

/**
 * A piece of content as the service sends it: its uuid, the campaign it belongs to, title,
 * description, links, attributes and when it expires (epoch milliseconds, null for never).
 */
public class ContentDescriptor {

    private String uuid;
    private String campaignId;
    private String title;
    private String description;
    private String contentUrl;
    private String iconUrl;
    private Long expires;
    private ContentAttributes contentAttributes;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Long getExpires() {
        return expires;
    }

    public void setExpires(Long expires) {
        this.expires = expires;
    }

    public ContentAttributes getContentAttributes() {
        return contentAttributes;
    }

    public void setContentAttributes(ContentAttributes contentAttributes) {
        this.contentAttributes = contentAttributes;
    }

    @Override
    public int hashCode() {
        Object[] fields = {uuid, campaignId, title, description, contentUrl, iconUrl, expires, contentAttributes};
        int result = 1;
        for (Object field : fields) {
            result = 31 * result + ((field == null) ? 0 : field.hashCode());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ContentDescriptor other = (ContentDescriptor) obj;
        return same(uuid, other.uuid) && same(campaignId, other.campaignId) && same(title, other.title)
                && same(description, other.description) && same(contentUrl, other.contentUrl)
                && same(iconUrl, other.iconUrl) && same(expires, other.expires)
                && same(contentAttributes, other.contentAttributes);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "ContentDescriptor [uuid=" + uuid + ", campaignId=" + campaignId + ", title=" + title + "]";
    }
}
