package androidx.databinding;

/** Hand-written root mapper that DataBindingUtil instantiates by name (the data-binding compiler would generate it). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.embtv.WGLRStream.DataBinderMapperImpl());
    }
}
