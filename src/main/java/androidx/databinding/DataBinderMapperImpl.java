/*
 * Puts the data-binding mappers of the two app modules into one merged mapper, which asks each in
 * turn for a layout's binding.
 */
package androidx.databinding;

/**
 * App-level mapper that DataBindingUtil asks; it chains the mapper of every module with
 * data-binding layouts (each module's mapper adds its own dependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivitro.fDriver.DataBinderMapperImpl());
    addMapper(new com.brivitro.framework.webapp.DataBinderMapperImpl());
  }
}
