/*
 * Static lookup tables for selection lists, kept as pairs of parallel arrays where the ID at index
 * i belongs to the label at index i of the matching name array.
 */
package com.zenronia.bny.util;

public class BaseDatas {
	/**
	 * Index 0 of every ID array is "-1", paired with the placeholder label at index 0 of its name
	 * array, so picking the first entry maps to no value; the 13 breed IDs line up with the 13
	 * breed names.
	 */
	public static final String[] breedIdArray = { "-1", "1062211000000001GQ5R",
			"1062211000000001GQ5S", "1062211000000001GQ5T",
			"1062211000000001GQ5U", "1062211000000001GQ5V",
			"1062211000000001GQ5W", "1062211000000001GQ5X",
			"1062211000000001GQ5Y", "1062211000000001GQ5Z",
			"1062211000000001GQ60", "1062211000000001GQ61",
			"1062211000000001H39P"
	};
	/**
	 * Adding or removing an entry in one array of a pair without the other shifts every later ID
	 * onto the wrong label.
	 */
	public static final String[] breedNameArray = { "请选择", "大白", "长白", "杜洛克",
			"长大", "大长", "皮特兰", "长杜", "三元", "纯种","二元","淘汰公猪","杜长大"

	};
	public static final String[] typeIdArray = { "-1", "1062211000000001IF3V","1062AA1000000001G3RW",
			"1062AA1000000001G3RY", "1062AA1000000001MGZ5", "1062X11000000001MSIQ"

	};
	public static final String[] typeNameArray = { "请选择", "公猪精液","后备母猪",
			"生产公猪", "生产母猪", "后备公猪"

	};
	public static final String[] sexIdArray ={ "-1", "0", "1"};
	public static final String[] sexNameArray = { "请选择", "母", "公"};
	public static final String[] prsetIdArray ={ "-1", "0", "1", "2"};
	public static final String[] presetNameArray = { "请选择", "在场", "离场", "淘汰在场"};
	public static final String[] stateIdArray = { "-1", "0001AA100000000MSSOA","0001AA100000000MSSOB",
			"1062211000000001IF3U", "1062AA1000000001G3RU", "1062AA1000000001G3RV", "1062X11000000001NJMX"};
	public static final String[] stateNameArray = { "请选择", "已配","哺乳",
			"妊检空怀", "断奶未配","妊检空怀","后备"};
	public static final String[] batchTypeIdArray = {"-1","0001AA100000000MSSQT", "1062AA1000000001G3RZ",
			"1062AA1000000001G3S0", "1062AA1000000001G3S1", "1062AA1000000001M99N", "1062X11000000001KLTT"
			};
	public static final String[] batchTypeNameArray = {"请选择","生长种猪", "哺乳仔猪",
			"保育仔猪", "育肥猪", "断奶仔猪", "生长猪"
			};
	
}
