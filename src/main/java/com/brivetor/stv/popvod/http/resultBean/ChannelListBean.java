/*
 * Programme record that nests PropsBean for descriptive text, RatingBean for per-rating counts,
 * and lists of pictures, play links, tags, categories and child programmes of its own type, so one
 * entry can form a tree. Codes such as id, type and proType are strings, so callers compare them
 * as text or parse them. Fields are filled only by deserialization, the getters hand back the held
 * objects, and a list absent from the response comes back null.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:节目（影片、剧集或专题）。Passed in Bundles, so everything it holds is Serializable.
 */
public class ChannelListBean implements Serializable {
    // numeric text
    private String id;
    private String name;
    // 3/7 single item, 4 series, 5/6/8 special
    private String type;
    // "2" = pay/adult
    private String proType;
    private String img;
    private String bigImg;
    private String description;
    // 0 hides the score
    private double score;
    /**
     * Null when the response has no props object, so check it before calling its getters.
     */
    private PropsBean props;
    private ArrayList<ImgBean> picturesList;
    /**
     * Play links, each a LinksBean that names its episode by index text.
     */
    private ArrayList<LinksBean> links;
    // one entry per rating 1 to 4
    private ArrayList<RatingBean> ratings;
    /**
     * Uses TagTypeBean's nested TagBean, so each tag here is just an id and a name.
     */
    private ArrayList<TagTypeBean.TagBean> tagList;
    /**
     * Renaming this field would change the key it is read from, so keep catagoryList as written.
     */
    private ArrayList<CategoryListBean> catagoryList;
    // children of a special or series entry
    private ArrayList<ChannelListBean> channelList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProType() {
        return proType;
    }

    public String getImg() {
        return img;
    }

    public String getBigImg() {
        return bigImg;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A primitive double, so a response without score also reads 0.0 here.
     */
    public double getScore() {
        return score;
    }

    /**
     * May be null; PropsBean has no defaults of its own.
     */
    public PropsBean getProps() {
        return props;
    }

    public ArrayList<ImgBean> getPicturesList() {
        return picturesList;
    }

    public ArrayList<LinksBean> getLinks() {
        return links;
    }

    /**
     * Returns the held list, so changes made through it change this bean.
     */
    public ArrayList<RatingBean> getRatings() {
        return ratings;
    }

    public ArrayList<TagTypeBean.TagBean> getTagList() {
        return tagList;
    }

    public ArrayList<CategoryListBean> getCatagoryList() {
        return catagoryList;
    }

    /**
     * Children are ChannelListBean too and may hold their own channelList, so walking them is
     * recursive; null when the entry has none.
     */
    public ArrayList<ChannelListBean> getChannelList() {
        return channelList;
    }

    /**
     * Descriptive properties, all strings: a caller that turns serial_amount into a number with
     * Integer.parseInt gets NumberFormatException on empty or non-numeric text.
     */
    public static class PropsBean implements Serializable {
        // "1" shows the "new" badge
        private String new_flag;
        // episode count as text
        private String serial_amount;
        private String release_time;
        private String runtime;
        private String type;
        private String country;
        private String director;
        private String stars;
        private String language;

        public String getNew_flag() {
            return new_flag;
        }

        public String getSerial_amount() {
            return serial_amount;
        }

        public String getRelease_time() {
            return release_time;
        }

        public String getRuntime() {
            return runtime;
        }

        public String getType() {
            return type;
        }

        public String getCountry() {
            return country;
        }

        public String getDirector() {
            return director;
        }

        public String getStars() {
            return stars;
        }

        public String getLanguage() {
            return language;
        }
    }

    public static class RatingBean implements Serializable {
        // 1 to 4
        private int rating;
        // how many times this rating was given
        private int ratingTime;

        /**
         * Both fields are primitive ints, so a missing value reads 0.
         */
        public int getRating() {
            return rating;
        }

        public int getRatingTime() {
            return ratingTime;
        }
    }
}
