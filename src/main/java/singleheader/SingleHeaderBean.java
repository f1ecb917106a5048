package singleheader;

/**
 * A section header in a list of works (CommonComicSingleAdapter): its title and which section it
 * opens (2 the animations, 1 the comics), whose "more" button the list shows.
 */
public class SingleHeaderBean {
    public String title;
    public int headerType;

    public SingleHeaderBean(String title, int headerType) {
        this.title = title;
        this.headerType = headerType;
    }
}
