package cn.brivara.global.umap39;

import com.dralarex.educationcph.MainApp;

/**
 * 公务员培训模块(com.dralarex.educationcph)的子应用，由UMAPApp挂载
 */
public class GwyApp extends MainApp {
}
