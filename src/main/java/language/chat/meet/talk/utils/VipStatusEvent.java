package language.chat.meet.talk.utils;

/**
 * EventBus event about the VIP pay page: posted sticky before the pay dialog opens
 * (renewal entry, open-pay entry), read and removed by the pay dialog.
 */
public class VipStatusEvent {

    //点击的是否是展期入口
    private boolean renewal;
    //点击的是否是SVIP入口
    private boolean superVip;
    private boolean paySuccess;
    private boolean openPay;

    public boolean isRenewal() {
        return renewal;
    }

    public void setRenewal(boolean renewal) {
        this.renewal = renewal;
    }

    public boolean isSuperVip() {
        return superVip;
    }

    public void setSuperVip(boolean superVip) {
        this.superVip = superVip;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public void setOpenPay(boolean openPay) {
        this.openPay = openPay;
    }
}
