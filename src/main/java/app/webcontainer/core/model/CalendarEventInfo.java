package app.webcontainer.core.model;

/**
 * A calendar event that a web page asks to add: title, description, place, start and end, the
 * reminder time (all in milliseconds) and whether it takes the whole day ("0": a timed event).
 */
public class CalendarEventInfo {
    private final String title;
    private final String description;
    private final String location;
    private final long startTime;
    private final long endTime;
    private final long alarmTime;
    private final String allDay;

    private CalendarEventInfo(Builder builder) {
        title = builder.title;
        description = builder.description;
        location = builder.location;
        startTime = builder.startTime;
        endTime = builder.endTime;
        alarmTime = builder.alarmTime;
        allDay = builder.allDay;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getAllDay() {
        return allDay;
    }

    @Override
    public String toString() {
        return "CalendarEventInfo{title=" + title + ", start=" + startTime + ", end=" + endTime
                + ", alarm=" + alarmTime + ", allDay=" + allDay + ", location=" + location + "}";
    }

    public static class Builder {
        private String title = "";
        private String description = "";
        private String location = "";
        private long startTime;
        private long endTime;
        private long alarmTime;
        private String allDay = "0";

        public Builder setTitle(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description == null ? "" : description;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location == null ? "" : location;
            return this;
        }

        public Builder setStartTimeMillis(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTimeMillis(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setAlarmTimeMillis(long alarmTime) {
            this.alarmTime = alarmTime;
            return this;
        }

        public CalendarEventInfo build() {
            return new CalendarEventInfo(this);
        }
    }
}
