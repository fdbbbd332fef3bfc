/*
 * Marker interface that adds nothing to BaseBinding.
 */
package mirevel;

import binding.BaseBinding;

public interface Binding extends BaseBinding {
}
