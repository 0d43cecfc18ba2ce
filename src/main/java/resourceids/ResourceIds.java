package resourceids;

public abstract class ResourceIds extends Object {
    public static final int resourceId = 2131296644;
}
