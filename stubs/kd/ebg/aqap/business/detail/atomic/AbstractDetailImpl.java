// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.business.detail.atomic;

/** Keeps the paging state: the host asks page after page until parse sets the last page. */
public abstract class AbstractDetailImpl implements IDetail {
    private String currentPage = "0";
    private boolean lastPage;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isSupportPage() {
        return false;
    }
}
