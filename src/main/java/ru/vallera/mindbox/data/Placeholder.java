/*
 * Holds one placeholder from a reply: its ids and the list of Content messages shown there. Empty
 * ids and content are left out of the written JSON, and unknown properties are skipped on reading.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Плейсхолдер ответа: сообщения для места, заданного ids.externalId.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Placeholder {
    private Map<String, String> ids;
    private List<Content> content;

    public Map<String, String> getIds() {
        // Both getters create their collection on first read, so a placeholder without content
        // gives an empty list rather than null.
        if (ids == null) ids = new HashMap<>();
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }

    public List<Content> getContent() {
        if (content == null) content = new ArrayList<>();
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Placeholder{" +
                "ids=" + ids +
                ", content=" + content +
                '}';
    }
}
