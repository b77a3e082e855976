/*
 * Base for Vision API requests. It narrows both client accessors to VisionClient by casting the
 * stored client b, and narrows set to return VisionRequest for chaining.
 */
package vision.api;

public abstract class VisionRequest<T> extends n5.b_2<T> {

    @Override
    public final m5.a_2 c() {
        return (VisionClient) b;
    }

    @Override
    public final n5.a_2 f_5() {
        return (VisionClient) b;
    }

    public VisionRequest(VisionClient client, Object Content, Class responseClass){
        super(client, Content, responseClass);
    }

    @Override
    public VisionRequest<T> set(String parameterName, Object value) {
        return (VisionRequest<T>) super.set(parameterName, value);
    }
}
