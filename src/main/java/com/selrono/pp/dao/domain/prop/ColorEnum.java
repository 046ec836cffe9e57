/*
 * Names a small palette of display colours by numeric id, each holding red, green and blue
 * components in the 0 to 255 range.
 */
package com.selrono.pp.dao.domain.prop;

public enum ColorEnum {
    DEFAULT(0, 95, 95, 95),// 默认
    NICK_RED(1, 233, 34, 34),// 昵称文字颜色
    PINK(2, 255, 76, 166),// 粉色
    BLUE(3, 109, 167, 255);// 蓝色
    
    
    public int id;
    public int r;
    public int g;
    public int b;

    private ColorEnum(int id, int r, int g, int b) {
        this.id = id;
        this.r = r;
        this.g = g;
        this.b = b;
    }
    
    /**
     * Scans the values linearly; an id not among 0 to 3 returns null rather than falling back to
     * DEFAULT.
     */
    public static ColorEnum getColorEnumById(int id) {
    	for (ColorEnum ce : ColorEnum.values()) {
			if (ce.id == id) {
				return ce;
			}
		}
        return null;
    }
}
