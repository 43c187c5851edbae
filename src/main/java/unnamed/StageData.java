/*
 * Constant tables indexed by level, with ten entries each for levels 0 to 9. FlyingEnemy and
 * Vehicle use a quarter of levelTimes, in milliseconds, as their shot interval.
 */
package unnamed;

public final class StageData
{
	public static final String[] levelNames = new String[] {"farm", "beach", "zacatecas", "victoria", "teheran", "teotihuacan", "china", "rusia", "paris", "washington"};
	public static final int[][] levelPositions = new int[][] {{95, 117}, {56, 132}, {92, 128}, {234, 192}, {194, 122}, {97, 136}, {226, 112}, {194, 88}, {162, 97}, {109, 107}};
	public static final int[] levelCounts = new int[] {3, 5, 7, 8, 9, 10, 10, 10, 10, 10};
	public static final long[] levelTimes = new long[] {5000L, 4600L, 4200L, 3800L, 3400L, 3000L, 2600L, 2200L, 1800L, 1400L};
	public static final boolean[] allVehicleTypes = new boolean[] {false, false, false, false, true, false, true, true, true, true};
}
