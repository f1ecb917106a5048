/*
 * Holds a search response as a tree of plain mutable beans. A top-level status code and message
 * wrap a DataBean of paging and query fields, whose docinfos list carries one DocinfosBean per
 * hit. Each hit can wrap an AlbumDocInfoBean, which in turn wraps a ComicsBean with the comic's
 * display fields. Every member is a field with a getter and setter that read or write it directly,
 * with no validation, copying or derived values. Reaching a comic title means walking getData(),
 * getDocinfos(), an element, getAlbumDocInfo() and getComics(), and any reference on that path is
 * null if it was never set.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class SearchResultData {

    /**
     * Top-level status as text; DataBean has its own separate int code, and this class never
     * compares the two or keeps them in step.
     */
    private String code;
    /**
     * Null until setData is called, so callers must check it before walking into the nested beans.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Paging, query and result metadata plus the hit list. Unset ints read as 0 and unset booleans
     * as false, so a missing page_num or has_unnormal_copyright cannot be told apart from an
     * explicit 0 or false.
     */
    public static class DataBean {
        private int code;
        private int index_layer;
        private String qc;
        private String bkt;
        private int intent_type;
        private int page_size;
        private int intent_result_num;
        /**
         * result_num, page_num, page_size, intent_result_num and max_result_number are independent
         * ints; nothing here checks them against each other or against the size of docinfos.
         */
        private int result_num;
        private int page_num;
        private int max_result_number;
        /**
         * Its accessors are isIsreplaced and setIsreplaced, with the prefix doubled because it
         * comes from the field name; renaming the field or the methods changes the names that
         * callers must use.
         */
        private boolean isreplaced;
        private String event_id;
        /**
         * server_time and search_time are kept as strings; no parsing or format check happens
         * here.
         */
        private String server_time;
        private String all_channels;
        private String search_time;
        private String real_query;
        private boolean need_qc;
        private boolean has_unnormal_copyright;
        private List<String> terms;
        /**
         * Ordered list of hits, null when unset; an empty list and a null list are different
         * states, and callers must handle both.
         */
        private List<DocinfosBean> docinfos;

        public boolean isHas_unnormal_copyright() {
            return has_unnormal_copyright;
        }

        public void setHas_unnormal_copyright(boolean has_unnormal_copyright) {
            this.has_unnormal_copyright = has_unnormal_copyright;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public int getIntent_result_num() {
            return intent_result_num;
        }

        public void setIntent_result_num(int intent_result_num) {
            this.intent_result_num = intent_result_num;
        }

        public int getResult_num() {
            return result_num;
        }

        public void setResult_num(int result_num) {
            this.result_num = result_num;
        }

        public int getIndex_layer() {
            return index_layer;
        }

        public void setIndex_layer(int index_layer) {
            this.index_layer = index_layer;
        }

        public int getMax_result_number() {
            return max_result_number;
        }

        public void setMax_result_number(int max_result_number) {
            this.max_result_number = max_result_number;
        }

        public boolean isIsreplaced() {
            return isreplaced;
        }

        public void setIsreplaced(boolean isreplaced) {
            this.isreplaced = isreplaced;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getAll_channels() {
            return all_channels;
        }

        public void setAll_channels(String all_channels) {
            this.all_channels = all_channels;
        }

        public String getSearch_time() {
            return search_time;
        }

        public void setSearch_time(String search_time) {
            this.search_time = search_time;
        }

        public boolean isNeed_qc() {
            return need_qc;
        }

        public void setNeed_qc(boolean need_qc) {
            this.need_qc = need_qc;
        }

        public String getQc() {
            return qc;
        }

        public void setQc(String qc) {
            this.qc = qc;
        }

        public String getBkt() {
            return bkt;
        }

        public void setBkt(String bkt) {
            this.bkt = bkt;
        }

        public int getIntent_type() {
            return intent_type;
        }

        public void setIntent_type(int intent_type) {
            this.intent_type = intent_type;
        }

        public int getPage_num() {
            return page_num;
        }

        public void setPage_num(int page_num) {
            this.page_num = page_num;
        }

        public String getReal_query() {
            return real_query;
        }

        public void setReal_query(String real_query) {
            this.real_query = real_query;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the result show up
         * in this object; getDocinfos behaves the same way.
         */
        public List<String> getTerms() {
            return terms;
        }

        public void setTerms(List<String> terms) {
            this.terms = terms;
        }

        public List<DocinfosBean> getDocinfos() {
            return docinfos;
        }

        public void setDocinfos(List<DocinfosBean> docinfos) {
            this.docinfos = docinfos;
        }

        /**
         * One hit, made of an identifier, a double score, two int ordering values sort and pos, an
         * intent flag and the optional album payload. No field ties sort or pos to the hit's index
         * in docinfos.
         */
        public static class DocinfosBean {
            private String doc_id;
            private boolean is_from_intent;
            /**
             * score is a double while sort and pos are ints, and nothing here keeps ordering by
             * score consistent with ordering by sort.
             */
            private double score;
            private int sort;

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            /**
             * Declared after the sort accessors, but field order inside the class has no effect on
             * behaviour. Null when the hit carries no album payload.
             */
            private AlbumDocInfoBean albumDocInfo;
            private int pos;

            public String getDoc_id() {
                return doc_id;
            }

            public void setDoc_id(String doc_id) {
                this.doc_id = doc_id;
            }

            public boolean isIs_from_intent() {
                return is_from_intent;
            }

            public void setIs_from_intent(boolean is_from_intent) {
                this.is_from_intent = is_from_intent;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public AlbumDocInfoBean getAlbumDocInfo() {
                return albumDocInfo;
            }

            public void setAlbumDocInfo(AlbumDocInfoBean albumDocInfo) {
                this.albumDocInfo = albumDocInfo;
            }

            public int getPos() {
                return pos;
            }

            public void setPos(int pos) {
                this.pos = pos;
            }

            /**
             * Wrapper around the comic record, with an int videoDocType and a download flag
             * exposed through isIsDownload.
             */
            public static class AlbumDocInfoBean {
                private int videoDocType;
                /**
                 * Null when unset, so check getComics() before reading the title or image fields.
                 */
                private ComicsBean comics;
                private boolean isDownload;

                public boolean isIsDownload() {
                    return isDownload;
                }

                public void setIsDownload(boolean isDownload) {
                    this.isDownload = isDownload;
                }

                public int getVideoDocType() {
                    return videoDocType;
                }

                public void setVideoDocType(int videoDocType) {
                    this.videoDocType = videoDocType;
                }

                public ComicsBean getComics() {
                    return comics;
                }

                public void setComics(ComicsBean comics) {
                    this.comics = comics;
                }

                /**
                 * Display fields for one comic. id, serialize_status and newest_item_number are
                 * ints that read as 0 when absent, while the text fields, including image_url and
                 * description, read as null and are returned exactly as stored.
                 */
                public static class ComicsBean {
                    private int id;
                    private int serialize_status;
                    private String title;
                    private int newest_item_number;
                    private String image_url;
                    private String three_category;
                    private String author_name;
                    private String description;
                    /**
                     * prompt_description is independent of description, and neither falls back to
                     * the other.
                     */
                    private String prompt_description;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getSerialize_status() {
                        return serialize_status;
                    }

                    public void setSerialize_status(int serialize_status) {
                        this.serialize_status = serialize_status;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getImage_url() {
                        return image_url;
                    }

                    public void setImage_url(String image_url) {
                        this.image_url = image_url;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getThree_category() {
                        return three_category;
                    }

                    public void setThree_category(String three_category) {
                        this.three_category = three_category;
                    }

                    public String getAuthor_name() {
                        return author_name;
                    }

                    public void setAuthor_name(String author_name) {
                        this.author_name = author_name;
                    }

                    public String getPrompt_description() {
                        return prompt_description;
                    }

                    public void setPrompt_description(String prompt_description) {
                        this.prompt_description = prompt_description;
                    }

                    public int getNewest_item_number() {
                        return newest_item_number;
                    }

                    public void setNewest_item_number(int newest_item_number) {
                        this.newest_item_number = newest_item_number;
                    }
                }
            }
        }
    }
}
