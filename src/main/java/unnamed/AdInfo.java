/*
 * Plain mutable bean for one ad entry; all eight fields start null and are filled one at a time
 * through setters.
 */
package unnamed;

/**
 * One ad entry from the ads server.
 */
public class AdInfo {

    /**
     * Any field whose setter is never called stays null, and readers such as AdsListAdapter pass
     * that null on to setText or the image loader.
     */
    private String id;
    private String title;
    /**
     * AdsListAdapter passes this value to AdUtils.openLink when a row is tapped.
     */
    private String packageName;
    private String iconUrl;
    private String link;
    private String description;
    private String category;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
