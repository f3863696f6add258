/*
 * Shows the qualification images of a brand member who is not yet certified. Three image locations
 * come from the launching Intent's extras, and each is loaded into its ImageView with xUtils
 * BitmapUtils.
 */
package net.bravitec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 【品牌会员-未认证】 查看资质信息页
 */
public class QualificationActivity extends BaseActivity {

    // 回退按钮
    private ImageView topbar_btn_back_id ;
    // 营业执照图片地址
    private String  businessLicenseFile = "" ;
    // 税务证明地址
    private String taxCertificateFile = "" ;
    // 组织机构代码文件地址
    private String organizeCodeFile = "" ;
    // 营业执照图片
    private ImageView businessLicense_image ;
    // 税务证明图片
    private ImageView taxCertificate_image ;
    // 组织机构代码图片
    private ImageView organizeCode_image ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification);

        // 获取传递过来的信息
        Bundle bundle = getIntent().getExtras() ;
        // With no extras at all the three fields keep their empty-string defaults; if extras exist
        // but a key is absent, getString returns null for that field.
        if (bundle != null){
            businessLicenseFile = bundle.getString("businessLicenseFile") ;
            taxCertificateFile = bundle.getString("taxCertificateFile") ;
            organizeCodeFile = bundle.getString("organizeCodeFile") ;
        }

        // The back arrow just finishes this screen and returns to whatever launched it.
        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id) ;
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QualificationActivity.this.finish();
            }
        });

        businessLicense_image = (ImageView) findViewById(R.id.businessLicense_image) ;
        taxCertificate_image = (ImageView)findViewById(R.id.taxCertificate_image) ;
        organizeCode_image = (ImageView)findViewById(R.id.organizeCode_image) ;

        // 设置图片
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        // Each display call loads the image at the given location into its ImageView, one view for
        // each of the three files.
        bitmapUtils.display(businessLicense_image,businessLicenseFile);
        bitmapUtils.display(taxCertificate_image, taxCertificateFile);
        bitmapUtils.display(organizeCode_image, organizeCodeFile);
    }
}
