// Stand-in of the game server: shared constants.
package com.game.type;

import java.math.BigDecimal;

public interface GlobalVariable {
	BigDecimal BIGDECIMAL_1_0_POINT_5 = new BigDecimal("0.5");
}
