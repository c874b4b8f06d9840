/*
 * Plain data holders for monitoring reports, with no logic beyond constructors that copy their
 * arguments into public fields. A PowerBean carries an app key, a type string and its content
 * already as text. Content pairs an app key and id with one payload: a performance sample, an
 * event, a bug or a network record. The constructor used decides which payload is set, and the
 * other three stay null.
 */
package com.brivitro.framework.zmas.power.bean;

import java.util.Map;

public class PowerBean {

    /**
     * Public and mutable, so any caller can change the fields after construction.
     */
    public String appKey;
    public String type;
    public String content;

    public PowerBean(String appKey, String type, String content) {
        this.appKey = appKey;
        this.type = type;
        this.content = content;
    }

    public static class Content {
        public String appKey;
        public long id;

        /**
         * Sets only the performance payload; event, bug and netWork stay null, so readers must
         * null-check the payload they expect.
         */
        public Content(String appKey, long id, Performance performance) {
            this.appKey = appKey;
            this.id = id;
            this.performance = performance;
        }

        public Performance performance;

        public Content(String appKey, long id, Event event) {
            this.appKey = appKey;
            this.id = id;
            this.event = event;
        }

        public Event event;

        public Content(String appKey, long id, Bug bug) {
            this.appKey = appKey;
            this.id = id;
            this.bug = bug;
        }

        public Bug bug;

        public Content(String appKey, long id, NetWork netWork) {
            this.appKey = appKey;
            this.id = id;
            this.netWork = netWork;
        }

        public NetWork netWork;

        /**
         * Built in one of two forms: a page with a long time value, or an image alone, where page
         * stays null and time stays 0.
         */
        public static class Event {
            public Event(String page, long time) {
                this.page = page;
                this.time = time;
            }

            public Event(String image) {
                this.image = image;
            }

            public String image;
            public String page;
            public long time;
        }

        public static class Performance {
            /**
             * The separate up and down byte counts are wrapped into a single Net object, so a
             * reading is nested as net.up and net.down rather than as flat fields.
             */
            public Performance(String page, String pageName, int fps, float memory, float cpu, long netUp, long netDown) {
                this.page = page;
                this.pageName = pageName;
                this.fps = fps;
                this.memory = memory;
                this.cpu = cpu;
                this.net = new Net(netUp, netDown);
            }

            public String page;
            public String pageName;
            public int fps;
            public float memory;
            public float cpu;
            public Net net;

            public static class Net {
                public Net(long up, long down) {
                    this.up = up;
                    this.down = down;
                }

                public long up;
                public long down;
            }
        }

        public static class Bug {
            public Bug(String content, String url) {
                this.content = content;
                this.url = url;
            }

            public String content;
            public String url;
        }

        /**
         * Has no constructor, unlike the other payloads, so every field is assigned directly and
         * keeps its Java default (null or 0) until set.
         */
        public static class NetWork {
            public String method;
            public String url;

            public Map<String, String> requestHeaders;
            public Map<String, String> responseHeader;
            public Object body;
            public Object result;
            public long costTime;
            public long createTime;
            public int size;
            /**
             * Stored as an int rather than a boolean.
             */
            public int success;
        }
    }
}
