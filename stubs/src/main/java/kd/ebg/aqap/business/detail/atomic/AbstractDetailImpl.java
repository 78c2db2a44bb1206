/*
 * Stand-in for the bank front-end framework's detail service base: the page state that links one
 * page's pack and parse to the next.
 */
package kd.ebg.aqap.business.detail.atomic;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class AbstractDetailImpl {

    private String currentPage;
    private boolean lastPage;

    public boolean isSupportPage() {
        return false;
    }
}
