/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.model.bo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Data;

@Data
public class MailBodyVo {

    private final List<String> to = new ArrayList<>();

    private String title;

    private String content;

    public void addAllTo(Collection<String> addresses) {
        to.addAll(addresses);
    }
}
