package com.dorrizo.usercontext.protocol;

/**
 * A piece of content as delivered to the app. The identifier is the server's content uuid.
 */
public class ContentDescriptor {

    private String identifier;
    private String campaignId;
    private String title;
    private String contentDescription;
    private String contentUrl;
    private String iconUrl;
    private ContentAttributes contentAttributes;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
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

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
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

    public ContentAttributes getContentAttributes() {
        return contentAttributes;
    }

    public void setContentAttributes(ContentAttributes contentAttributes) {
        this.contentAttributes = contentAttributes;
    }

    @Override
    public String toString() {
        return "ContentDescriptor [identifier=" + identifier + ", campaignId=" + campaignId + ", title=" + title
                + ", contentDescription=" + contentDescription + ", contentUrl=" + contentUrl + ", iconUrl="
                + iconUrl + ", contentAttributes=" + contentAttributes + "]";
    }
}
