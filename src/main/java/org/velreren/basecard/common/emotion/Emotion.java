package org.velreren.basecard.common.emotion;

import java.io.Serializable;

/**
 * One emotion of the cards' text: its name, the text that stands for it in content, and the path
 * of its image. EmotionController reads the list from its cache file.
 */
public class Emotion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String content;

    private String imagePath;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "Emotion{name='" + name + "', content='" + content + "', imagePath='" + imagePath + "'}";
    }
}
