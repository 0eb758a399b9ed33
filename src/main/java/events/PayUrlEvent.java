package events;

/**
 * Posted when the welcome page opens a payment page: its address.
 */
public class PayUrlEvent {
    private final String payUrl;

    public PayUrlEvent(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
