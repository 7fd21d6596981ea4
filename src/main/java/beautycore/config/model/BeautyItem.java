package beautycore.config.model;

import beauty.model.ParamDefault;

/**
 * One advanced beauty item and its default value.
 */
public class BeautyItem extends ParamDefault {
}
