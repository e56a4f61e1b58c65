// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.context;

/** One context per thread, holding a result object between the steps of one request. */
public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);
    private Object result;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
