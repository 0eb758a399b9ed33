package presenter;

/** The device model of a channel settings page: it is told which device the page is for. */
public interface WbsSmartAlertPresenterContract {
    void setDevId(String devId);
}
