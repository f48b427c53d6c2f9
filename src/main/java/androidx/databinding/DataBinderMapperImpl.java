package androidx.databinding;

/**
 * The root binder mapper that the data-binding compiler generates for the app and that
 * DataBindingUtil creates: it merges the app's own mapper, com.quaderel.news.DataBinderMapperImpl,
 * found by its package as MergedDataBinderMapper finds feature mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.quaderel.news");
    }
}
