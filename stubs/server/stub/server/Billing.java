package stub.server;

/**
 * Part of the shop server stand-in (see ShopServer): the billing stand-in behind the payment
 * endpoints (token/consume, token/consumesms, token/query, pay/submit, pay/swap). It answers
 * unpaid. Only test code may make it answer paid, through ShopServer.setPaid(true); the app and
 * the server never call that.
 */
final class Billing {

    private static boolean paid;

    private Billing() {
    }

    /** Whether a payment asked about now counts as paid: false unless a test said otherwise. */
    static synchronized boolean isPaid() {
        return paid;
    }

    static synchronized void setPaid(boolean value) {
        paid = value;
    }
}
