/* Stand-in for the UC (9game) channel SDK's order event argument (cn.gundam.sdk.shell.open.OrderInfo). */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    public final String cpOrderId;

    public OrderInfo(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
