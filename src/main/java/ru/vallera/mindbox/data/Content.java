/*
 * A type and message pair inside a placeholder's content list. Null or empty strings are omitted
 * when written, and properties the processing adds are ignored when read. toString quotes both
 * values for logs.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Содержимое плейсхолдера: тип и текст сообщения.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content {
    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Content{" +
                "type='" + type + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
