package com.cjj.facepass.bean;

public class FPPermissionData1 {
    /**
     * vipService defaults to 1, while repeatService, shopTop and watermark default to 0. The
     * permission strings start empty, and their values are not validated here.
     */
    public int vipService = 1;/**会员服务激活情况**/

    public  String cid ="";/**操作人ID**/

    public int repeatService=0;/**重复进店激活情况**/

    /* 增换设备 */
    public String addequipment ="";
    /* 删除设备 */
    public String deleteequipment="";
    /* 设备列表 */
    public String equipmentlist="";
    /* 替换设备 */
    public String replaceequipment="";

    /* 增加员工管*/
    public String addemployee="";
    /* 删除员工 */
    public String deleteemployee="";
    /* 编辑员工 */
    public String editemployee="";
    /* 员工列表 */
    public String employeelist="";

    /* 报表权限*/
    public String report="";

    /* 添加门店 */
    public String  addshop="";
    /* 删除门店 */
    public String deleteshop="";
    /* 编辑门店 */
    public String editshop="";
    /* 门店列表 */
    public String shoplist="";


    /* vip服务 */
    public String vipBinding="";
    /* 增加会员*/
    public String addvip="";

    /* 员工品牌名称*/
    public String cname="";

    public  int shopTop = 0;//置顶功能激活情况

    public int watermark = 0;//水印
}
